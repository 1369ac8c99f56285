/*
 * Shows a delete screen for the card passed in the intent and runs deletion as a chain of gated
 * steps. The button opens a confirm dialog unless the bank lock is held. Confirming calls
 * processNext, which starts the first PayStep whose state is not 0 and keeps it so
 * onActivityResult can pass it the result. When every step reports 0, fingerprint authentication
 * runs, and on success the view model deletes the card. A DeleteCardEvent ends loading and closes
 * the screen only on success.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.DeleteBankCardListViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.fingerprint.FingerprintCallback;
import com.vivo.pay.base.bank.fingerprint.FingerprintPayHelper;
import com.vivo.pay.base.bank.lock.BankLockManager;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.opensdk.remote.step.FifthPayStep;
import com.vivo.pay.opensdk.remote.step.PayStep;
import com.vivo.pay.opensdk.remote.step.PayView;
import com.vivo.pay.opensdk.remote.step.PollStep;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself as the PayView to both steps, so they are built around this activity.
 */
public class DeleteConfirmActivity extends BaseBankActivity implements PayView {

    private DeleteBankCardListViewModel deleteViewModel;
    private List<PayStep> processors;
    private NfcBankCardInfo bankCardInfo;
    /**
     * Holds the most recently started step until onActivityResult forwards a result to it, and is
     * null otherwise.
     */
    private PayStep currentProcessor = null;
    private FingerprintPayHelper fingerprintVerifier;
    private AlertDialogBuilder deleteDialog;
    private NFCButton nfcButton;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        IntentParams cloudIntent = new IntentParams(getIntent());
        final NfcBankCardInfo cardInfo = (NfcBankCardInfo) cloudIntent.getParcelable("extra_key_bank_info");
        // The card info extra is required. Without it the screen closes before any view is set up.
        if (cardInfo == null) {
            finish();
            return;
        }
        bankCardInfo = cardInfo;
        getWindow().setBackgroundDrawable(null);
        setContentView(BankResources.LayoutRes.activity_delete_confirm);
        ToolbarHelper.findView(this, BankResources.IdRes.delete_confirm_title_bar).setBackground(null);
        nfcButton = (NFCButton) findViewById(BankResources.IdRes.delete_card_button);
        AmountFormatter.bindNfcButton(this, nfcButton);
        nfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankEventLogger.logClick(getString(BankResources.StringRes.delete_card_button_text));
                // While the bank lock is held, only a toast shows and no dialog opens.
                if (BankLockManager.getInstance().isLocked()) {
                    ToastUtils.showToast(BankResources.StringRes.delete_card_busy);
                } else {
                    showDeleteDialog(cardInfo.cardAcctNo);
                }
            }
        });

        // Order matters because processNext scans this list from the start, so the poll step is
        // checked before the fifth pay step.
        processors = new ArrayList<>();
        processors.add(new PollStep(this, false));
        processors.add(new FifthPayStep(this));
        deleteViewModel = ViewModelProviders.of(this).get(DeleteBankCardListViewModel.class);
        deleteViewModel.getLoadingStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                handleDeleteState(state);
            }

            private void handleDeleteState(Integer integer) {
                // 0 hides the loading view and 1 shows it. Other values, including null, change
                // nothing.
                if (Integer.valueOf(0).equals(integer)) {
                    dismissLoading();
                } else if (Integer.valueOf(1).equals(integer)) {
                    showLoading();
                }
            }
        });
        BankEventLogger.logPageShown();
    }

    private void showDeleteDialog(String cardId) {
        // Built on the first click and reused afterwards. The message is filled from bankCardInfo
        // at that point.
        if (deleteDialog == null) {
            String message = getString(BankResources.StringRes.delete_card_dialog_message, bankCardInfo.bankName,
                    ClickDebouncer.encode(getApplicationContext(), bankCardInfo.cardType), bankCardInfo.cardNo);
            deleteDialog = new AlertDialogBuilder(this).setTitle(BankResources.StringRes.delete_card_dialog_title).setMessage(message)
                    .setPositiveButton(BankResources.StringRes.delete_card_confirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                            BankTrackUtil.trackConfirmClick("1");
                            // Confirming starts the step chain rather than deleting the card
                            // directly.
                            processNext();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.delete_card_cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                            BankTrackUtil.trackConfirmClick("2");
                        }
                    })
                    .create(-3);
        }
        // The tracking events fire only when the dialog actually opens, not for clicks while it is
        // already showing.
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            BankTrackUtil.trackDialogShow();
            BankTrackUtil.trackDialogEvent(cardId, "1");
            deleteDialog.show();
        }
    }

    /**
     * Reuses one helper across attempts. Only a successful authentication shows the deleting
     * message and asks the view model to delete, with an empty second argument.
     */
    private void loadUserInfo() {
        if (fingerprintVerifier == null) {
            fingerprintVerifier = new FingerprintPayHelper(this, new FingerprintCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    showLoadingWithTitle(getString(BankResources.StringRes.deleting_card));
                    deleteViewModel.deleteCard(bankCardInfo, "");
                }
            });
        }
        fingerprintVerifier.authenticate(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored step receives one result and is then cleared, so a later unrelated result is
        // not forwarded to it.
        if (currentProcessor != null) {
            currentProcessor.handleResult(requestCode, resultCode, data);
            currentProcessor = null;
        }
    }

    @Override
    public void processNext() {
        currentProcessor = null;
        // Guards calls made before onCreate has built the step list.
        if (processors == null) {
            return;
        }
        PayStep processor;
        for (PayStep runnable : processors) {
            int state = runnable.getState();
            LogUtil.i("BaseActivity", "process:" + state);
            if (state != 0) {
                processor = runnable;
            } else {
                continue;
            }
            currentProcessor = processor;
            processor.start();
            return;
        }
        loadUserInfo();
    }

    @Override
    public void onDeleteFailed() {
        dismissLoading();
    }

    @Override
    public void showMessage(String msg) {
        showLoadingWithTitle(msg);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCardEvent(DeleteCardEvent deleteCardEvent) {
        LogUtil.i("BaseActivity", "onDeleteCardEvent " + deleteCardEvent.success);
        dismissLoading();
        // A failed delete hides loading and leaves the screen open.
        if (deleteCardEvent.success) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置切换时，更新NFCButton同时切换显示样式
        if (DeviceUtils.isPad()) {
            AmountFormatter.bindNfcButton(this, nfcButton);
        }
    }
}
