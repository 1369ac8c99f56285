/*
 * Runs the pre-bind checks for adding a bank card by chaining LiveData observers from two view
 * models, so that each check's result triggers the next. When the intent carries a cloud card,
 * onCreate loads a maintenance message, and its observer asks for an account match. The
 * account-match observer calls verifyBeforeBind, which waits for NFC, checks the ESE flag and the
 * card limit, then queries configs. A "0" result runs the pending callback, which requests a
 * refresh, then checked card info, then auth info, and ends by opening the bank info page. The
 * fields virtualCardId, deviceIdentifier, pendingCallback and eseInitFlag carry state between
 * these steps.
 */
package com.vivo.pay.bank.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.EseInitializeReceiver;
import com.vivo.pay.bank.callback.NfcResultListener;
import com.vivo.pay.bank.callback.VerifyCallback;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.PageTracker;
import com.vivo.pay.bank.lifecycle.BankCardCleanupObserver;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.event.BankInitEvent;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.event.BindProgressEvent;
import com.vivo.pay.base.bank.tsm.TsmServiceManager;
import com.vivo.pay.base.bank.util.PackageUtils;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.buscard.viewmodel.QueryBaseConfigsViewModel;
import com.vivo.pay.base.common.event.FinishEvent;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.DialogUtils;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.wallet.base.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the cleanup observer's callback, so the observer can show and hide loading and end
 * the screen through this activity.
 */
public class CommonVerifyActivity extends BaseCheckActivity implements BankCardCleanupObserver.CleanupCallback {
    private static final String TAG = "CommonVerifyActivity";
    protected BankCardListViewModel cardListViewModel;
    protected EseInitializeReceiver eseReceiver;
    protected MaintenanceMessage maintenanceMessage;
    /**
     * Starts at -2. initEse sets it to -1, and a BankInitEvent overwrites it. Only the value 0
     * makes the bind check show the retry dialog instead of continuing.
     */
    protected int eseInitFlag = -2;
    /**
     * True only when the intent carried the cloud card parcelable. It gates finishWithResult, the
     * account-match chain and the bind progress events.
     */
    private boolean hasCloudCard;
    private PageTracker nfcHelper;
    private QueryBaseConfigsViewModel baseConfigsViewModel;
    /**
     * Stored by verifyBeforeBind and run when the space check returns "0" or ESE is unsupported.
     * It is null before then, so an earlier "0" result does nothing.
     */
    private VerifyCallback pendingCallback;
    /**
     * Built lazily on the first ESE prompt and reused for later prompts.
     */
    private AlertDialogBuilder confirmDialog;
    protected BankCardCleanupObserver cleanupObserver;
    /**
     * Taken from the cloud card in onCreate and cleared after the first successful refresh, so
     * later refresh results stop at the empty check.
     */
    protected String virtualCardId;
    protected String deviceIdentifier;

    @Override
    protected int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is nothing to verify, so the screen closes before any observer
        // or receiver is set up.
        if (intent == null) {
            finish();
            return;
        }
        // Added to the lifecycle here and removed in onDestroy. Several checks below ask it
        // whether a cleanup is pending.
        cleanupObserver = new BankCardCleanupObserver(this);
        getLifecycle().addObserver(cleanupObserver);
        // The caller may pass a starting flag, but initEseIfNeeded on the next steps can overwrite
        // it.
        eseInitFlag = intent.getIntExtra("BUNDLE_KEY_FLAG_ESE_INIT", -2);
        nfcHelper = new PageTracker(this);
        // Backing out ends the screen through finishWithResult, which only finishes when a cloud
        // card was passed.
        nfcHelper.setBackListener(new PageTracker.OnBackListener() {
            @Override
            public void onBack() {
                super.onBack();
                finishWithResult();
            }
        });
        initEseIfNeeded();

        BankCloudCardModuleVos cloudVcc = intent.getParcelableExtra("EXTRA_KEY_CLOUD_BANK_PARCELABLE");
        // Read before any observer is attached, because several of them branch on it.
        hasCloudCard = cloudVcc != null;

        baseConfigsViewModel = ViewModelProviders.of(this).get(QueryBaseConfigsViewModel.class);
        baseConfigsViewModel.getConfigResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String result) {
                handleResult(result);
            }
            private void handleResult(final String result) {
                LogUtil.d(TAG, "CheckEseSpaceIsEnoughTask  result is : " + result);
                // "0" continues to the pending callback. "1" offers a finish dialog that also
                // posts a FinishEvent. Any other value, null included, only shows the space-check
                // toast.
                if (TextUtils.equals(result, "0")) {
                    if (pendingCallback != null) {
                        pendingCallback.onVerified();
                    }
                } else if (TextUtils.equals(result, "1")) {
                    DialogUtils.showFinishDialog(CommonVerifyActivity.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtil.i(TAG, "finish dialog");
                                    finishWithResult();
                                    EventBus.getDefault().post(new FinishEvent());
                                }
                            });
                } else {
                    ToastUtils.showToast(BankResources.StringRes.ese_space_check_failed);
                }
            }
        });
        // The config load is only requested on devices that report ESE support.
        if (VivoNfcPayApplication.getInstance().isEseSupported()) {
            baseConfigsViewModel.loadConfigs("4", "");
        }
        cardListViewModel = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        cardListViewModel.getAccountMatch().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                handleResult(value);
            }

            private void handleResult(String result) {
                LogUtil.i(TAG, "AccountMatch " + result);
                // The static cleanup flag becomes true only for the exact string "0". Null or any
                // other value sets it false.
                BankCardCleanupObserver.setFlag("0".equals(result));
                // Only the cloud-card flow goes on to the bind checks, with a callback that
                // requests a refresh once they pass.
                if (hasCloudCard) {
                    verifyBeforeBind(new VerifyCallback() {
                        @Override
                        public void onVerified() {
                            cardListViewModel.requestRefreshResult();
                        }
                    });
                }
            }
        });

        cardListViewModel.getRefreshResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                handleResult(value);
            }

            private void handleResult(Boolean value) {
                LogUtil.i(TAG, "getInitMutableLiveData: " + value);
                // Copies the ids first because a successful refresh clears the fields. A second
                // result after that finds them empty and returns early.
                final String virtualId = virtualCardId;
                final String identifier = deviceIdentifier;
                if (TextUtils.isEmpty(virtualId) || TextUtils.isEmpty(identifier)) {
                    LogUtil.i(TAG, "empty virtualId");
                    return;
                }
                // Boolean.TRUE.equals treats null like false, so a null result ends the screen the
                // same way a failure does.
                if (Boolean.TRUE.equals(value)) {
                    cardListViewModel.getCheckedCloudCardInfo(virtualId, identifier);
                    virtualCardId = deviceIdentifier = null;
                } else {
                    dismissLoading();
                    finishWithResult();
                }
            }
        });
        cardListViewModel.getCheckedCardInfo().observe(this, new Observer<CheckBinResult>() {
            @Override
            public void onChanged(CheckBinResult result) {
                handleResult(result);
            }

            private void handleResult(CheckBinResult result) {
                LogUtil.i(TAG, "check state " + result);
                // Clearing this LiveData below with setValue(null) delivers null back here.
                // Because that path runs only without a cloud card, finishWithResult then does
                // nothing.
                if (result == null) {
                    finishWithResult();
                    return;
                }
                if (cardListViewModel != null) {
                    cardListViewModel.checkAuthState(result);
                    if (!hasCloudCard) {
                        cardListViewModel.getCheckedCardInfo().setValue(null);
                    }
                }
            }
        });
        cardListViewModel.getAuthCardInfo().observe(this, new Observer<CheckBinResult>() {
            @Override
            public void onChanged(CheckBinResult result) {
                handleResult(result);
            }

            private void handleResult(CheckBinResult result) {
                LogUtil.i(TAG, "check result " + result);
                // Null results are ignored, including the one this observer sets after navigating,
                // so the bank info page opens once per result.
                if (result != null) {
                    ARouter.getInstance()
                            .build("/nfc_bankcard/nfc_bank_info")
                            .withParcelable("EXTRA_KEY_NORMAL_BIND", result)
                            .navigation(CommonVerifyActivity.this);
                    finishWithResult();
                    cardListViewModel.getAuthCardInfo().setValue(null);
                }
            }
        });
        cardListViewModel.getMaintenanceMessage().observe(this, new Observer<MaintenanceMessage>() {
            @Override
            public void onChanged(MaintenanceMessage message) {
                handleResult(message);
            }

            private void handleResult(MaintenanceMessage message) {
                // Stored even when null. verifyBeforeBind redirects to the maintenance page only
                // when the message is non-null.
                maintenanceMessage = message;
                notifyMaintenanceListener();
            }
        });
        // Only the cloud-card path starts the chain here, by loading the maintenance message.
        // Without a cloud card nothing in onCreate starts it.
        if (cloudVcc != null) {
            virtualCardId = cloudVcc.virtualCardRefId;
            deviceIdentifier = cloudVcc.oldDeviceIdentifier;
            cardListViewModel.loadMaintenanceMessage();
        }
    }

    /**
     * Does nothing when an init result is already stored. Otherwise, when ESE is required, it
     * registers the init receiver before starting init, so the receiver is listening when init
     * reports. If ESE is neither initialized nor required, the flag keeps the intent value.
     */
    private void initEseIfNeeded() {
        // The false default means an absent stored result counts as not initialized.
        Boolean isInit = PreferenceStore.getInstance(getApplicationContext()).getBoolean("key.bank.samsung.ese.init.result", false);
        LogUtil.i(TAG, "onCreate initEse isInit " + isInit);
        if (isInit) {
            eseInitFlag = -2;
        } else if (ClickDebouncer.isEseRequired()) {
            eseReceiver = new EseInitializeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.bank.samsung.ese.init");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(eseReceiver, filter);
            eseInitFlag = initEse();
        }
    }

    /**
     * Protected so subclasses can change how init starts. This version starts the TSM service and
     * returns -1, which is neither the default -2 nor the 0 that triggers the retry dialog.
     */
    protected int initEse() {
        LogUtil.i(TAG, "initEseFlag");
        TsmServiceManager.getInstance().init(getApplicationContext());
        return -1;
    }

    /**
     * Has three outcomes. A maintenance message sends the user to its web page and ends the
     * screen. A needed cleanup defers the checks until its dialog button is clicked. Otherwise the
     * checks start at once.
     */
    protected void verifyBeforeBind(VerifyCallback callback) {
        if (maintenanceMessage != null) {
            LogUtil.i(TAG, "verifyBeforeBindCard " + maintenanceMessage.entraExpMsg);
            ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                    .withString("web_url", maintenanceMessage.entraExpH5)
                    .navigation();
            finishWithResult();
            return;
        }
        // Saved before the cleanup branch so the deferred path still has the callback when its
        // button leads to handleBindClick.
        pendingCallback = callback;
        if (ClickDebouncer.isCleanupNeeded(getApplicationContext(), cleanupObserver)) {
            cleanupObserver.setDownloadListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Continues only when the named service package is installed. Otherwise a
                    // cloud-card flow ends and other flows stay open.
                    if (PackageUtils.isAppInstalled(getApplicationContext(), "com.unionpay.tsmservice")) {
                        handleBindClick();
                    } else if (hasCloudCard) {
                        finishWithResult();
                    }
                }
            });
            return;
        }
        handleBindClick();
    }

    /**
     * Runs once NFC reports enabled. The ESE flag, the configured card limit and the stored card
     * count decide between the retry dialog, the space check and the finish dialog.
     */
    private void handleBindClick() {
        setNfcResultListener(new NfcResultListener() {
            @Override
            public void onNfcReady() {
                // A pending cleanup takes priority: its dialog is hidden and no bind check runs
                // this time.
                if (cleanupObserver.isCleanupPending()) {
                    cleanupObserver.hideDialog();
                    return;
                }
                LogUtil.i(TAG, "onClickButtonBtn initEseFlag " + eseInitFlag);
                if (eseInitFlag == 0) {
                    showEseDialog();
                } else {
                    if (VivoNfcPayApplication.getInstance().isEseSupported()) {
                        int cardCount = BankCardDao.getInstance().getCardCount();
                        // Defaults to 10 and keeps that value whenever the config string is not a
                        // valid integer, because any parse exception is caught.
                        int maxCardCount = 10;
                        try {
                            maxCardCount =
                                    Integer.parseInt(ConfigStore.getInstance()
                                            .getString("vivoPayCardNum"));
                        } catch (Exception e) {
                        }
                        // With 3 cards and a limit of 10, the flow continues to the space check.
                        // With 10 cards and a limit of 10, it shows the finish dialog instead.
                        if (cardCount < maxCardCount) {
                            if (hasCloudCard) {
                                EventBus.getDefault()
                                        .post(new BindProgressEvent(1));
                            }
                            // The last argument is true only when no card is stored yet.
                            baseConfigsViewModel.queryConfigs("4", "", !hasCloudCard, BankCardDao.getInstance().getCardCount() > 0 ? false : true);
                        } else {
                            DialogUtils.showFinishDialog(CommonVerifyActivity.this,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.i(TAG, "finish dialog");
                                            EventBus.getDefault().post(new FinishEvent());
                                            finishWithResult();
                                        }
                                    });
                        }
                    } else if (pendingCallback != null) {
                        pendingCallback.onVerified();
                    }
                }
            }
        });
    }

    /**
     * Passes events on only when the state is enabled. A disabled state is logged and dropped, so
     * the checks wait until NFC reports enabled.
     */
    protected void setNfcResultListener(final NfcResultListener listener) {
        nfcHelper.addNfcListener(null, new PageTracker.NfcStateListener() {
            @Override
            public void onStateChanged(boolean enable) {
                LogUtil.i(TAG, "setOnNfcResultListener " + enable);
                if (!enable) {
                    return;
                }
                if (listener != null) {
                    listener.onNfcReady();
                }
            }
        });
    }

    /**
     * Retry dismisses the dialog, shows loading and restarts TSM init. Cancel ends the screen.
     */
    private void showEseDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialogBuilder(this)
                    .setTitle(BankResources.StringRes.ese_init_dialog_title)
                    .setMessage(BankResources.StringRes.ese_init_dialog_message)
                    .setPositiveButton(BankResources.StringRes.ese_init_retry,
                            new AlertDialogBuilder.ButtonClickListener() {
                                @Override
                                public void onButtonClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    showLoadingWithTitle(getString(BankResources.StringRes.ese_initializing));
                                    TsmServiceManager.getInstance()
                                            .init(CommonVerifyActivity.this);
                                }
                            })
                    .setNegativeButton(BankResources.StringRes.ese_init_cancel,
                            new AlertDialogBuilder.ButtonClickListener() {
                                @Override
                                public void onButtonClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    finishWithResult();
                                }
                            })
                    .create(-2);
        }
        // The isShowing check keeps repeated bind checks from stacking the same dialog.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    protected void notifyMaintenanceListener() {
        LogUtil.i(TAG, "notifyMaintenanceListener");
        // Only a cloud-card flow moves on to the account match.
        if (hasCloudCard) {
            cardListViewModel.verifyAccountMatch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInitialize(BankInitEvent event) {
        LogUtil.d(TAG, "onEventInitialize " + event.flag);
        // Ends the loading shown by the retry and stores the flag. After a retry (the retry
        // dialog exists only once the checks have run) the checks run again on the new flag.
        dismissLoading();
        eseInitFlag = event.flag;
        if (confirmDialog != null) {
            handleBindClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 3010 the result is reported. The screen then either hides a pending
        // cleanup's dialog and stays open, or ends.
        if (requestCode == 3010) {
            BankTrackUtil.reportNfcResult();
            if (cleanupObserver.isCleanupPending()) {
                cleanupObserver.hideDialog();
                return;
            }
            finishWithResult();
        }
    }

    /**
     * Does nothing without a cloud card. With one, it clears the static cleanup flag, posts a -1
     * progress event and finishes.
     */
    private void finishWithResult() {
        if (hasCloudCard) {
            BankCardCleanupObserver.setFlag(false);
            EventBus.getDefault().post(new BindProgressEvent(-1));
            finish();
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showMessage(String message) {
        showLoadingWithTitle(message);
    }

    @Override
    public void hideLoadingView() {
        dismissLoading();
    }

    /**
     * The pending value is only logged; the screen ends the same way in both cases.
     */
    @Override
    public void setCleanupDeferred(boolean pending) {
        LogUtil.i(TAG, "callFinish " + hasCloudCard + "," + pending);
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate. The receiver exists only when initEseIfNeeded
        // registered it.
        getLifecycle().removeObserver(cleanupObserver);
        if (eseReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(eseReceiver);
        }
    }
}
