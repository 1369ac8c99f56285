/*
 * Shows a web-started payment order and takes it through order check, pay-way choice, fingerprint
 * confirmation and payment start, all through one PayCashierViewModel built from the
 * UnionJsPayData passed under "pay_data". onCreate first wires the LiveData observers. On a first
 * launch it then clicks the pay button itself, which checks the network and asks the view model to
 * check the order. A passing check calls init, and the resulting state either opens the cashier
 * fragment (types 1 and 3) or asks for a fingerprint (type 2), whose success starts the payment. A
 * pay result opens MobilePayWebResultActivity, whose PayResultEvent makes this screen finish.
 */
package com.vivo.pay.bank.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.event.PayResultEvent;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.fragment.MobileCashierPayFragment;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.bank.model.data.CashierState;
import com.vivo.pay.bank.model.data.UnionJsPayData;
import com.vivo.pay.base.intent.IntentParams;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.WebPayResultData;
import com.vivo.pay.base.bank.fingerprint.FingerprintCallback;
import com.vivo.pay.base.bank.fingerprint.FingerprintPayHelper;
import com.vivo.pay.base.bank.http.entities.JsPayResultNo;
import com.vivo.pay.base.common.dialog.AlertDialogFactory;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.NetworkUtils;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobilePayWebOrderInfoActivity extends BaseBankActivity implements View.OnClickListener {

    /**
     * Created on the first type-2 state and then kept, so its success callback is built once and
     * reused for every later authentication.
     */
    private FingerprintPayHelper fingerprintHelper = null;
    private PayCashierViewModel cashierViewModel;
    /**
     * Reused across showCashierPay calls, and after re-creation recovered from the fragment
     * manager by its class-name tag.
     */
    private MobileCashierPayFragment cashierPayFragment;
    /**
     * Account number of the last selected card; it stays null until a card arrives and is passed
     * to the cashier fragment as it is.
     */
    private String bankCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentParams params = new IntentParams(getIntent());
        Bundle bundle = params.getBundle();

        // Without a valid UnionJsPayData the screen finishes before setContentView, so no views or
        // observers are set up.
        if (bundle == null || !bundle.containsKey("pay_data")) {
            finish();
            return;
        }
        Parcelable parcelable = bundle.getParcelable("pay_data");
        if (!(parcelable instanceof UnionJsPayData)) {
            finish();
            return;
        }
        setContentView(BankResources.LayoutRes.activity_mobile_pay_web_order_info);
        UnionJsPayData payData = (UnionJsPayData) parcelable;
        cashierViewModel = ViewModelProviders.of(this).get(PayCashierViewModel.class);
        cashierViewModel.setPayData(payData);

        cashierViewModel.getOrderCheckResult().observe(this, new Observer<ReturnMsg<Object>>() {
            @Override
            public void onChanged(ReturnMsg<Object> orderCheckBean) {
                handleOrderCheck(orderCheckBean);
            }

            private void handleOrderCheck(ReturnMsg<Object> orderCheckBean) {
                LogUtil.d("CashierPayActivity", "OrderCheck: " + orderCheckBean);
                if (orderCheckBean == null) {
                    return;
                }
                // Clearing the stored value means a re-delivery after re-creation arrives as null
                // and returns above, so each check result is acted on only once.
                cashierViewModel.getOrderCheckResult().setValue(null);
                // Code "0" passes; any other case shows one toast with the missing part blanked.
                // For example, code "E1" with an empty msg fills the format with "" and "E1". If
                // both are empty, the empty-code branch applies and msg and "" are used.
                if ("0".equals(orderCheckBean.code)) {
                    cashierViewModel.init(payData);//正常逻辑
                } else if (!TextUtils.isEmpty(orderCheckBean.code) && !TextUtils.isEmpty(orderCheckBean.msg))
                    ToastUtils.showToast(getString(BankResources.StringRes.order_check_failed_format, orderCheckBean.msg, orderCheckBean.code));
                else if (TextUtils.isEmpty(orderCheckBean.code))
                    ToastUtils.showToast(getString(BankResources.StringRes.order_check_failed_format, orderCheckBean.msg, ""));
                else if (TextUtils.isEmpty(orderCheckBean.msg))
                    ToastUtils.showToast(getString(BankResources.StringRes.order_check_failed_format, "", orderCheckBean.code));
            }
        });
        ToolbarHelper.create(this, BankResources.IdRes.toolbar).setTitle(getString(getApplicationInfo().labelRes));
        TextView merchantNameText = findViewById(BankResources.IdRes.tv_merchant_name);
        cashierViewModel.getMerchantName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String merchantName) {
                showMerchantName(merchantName);
            }

            private void showMerchantName(String merchantName) {
                if (!TextUtils.isEmpty(merchantName)) {
                    merchantNameText.setText(getString(BankResources.StringRes.merchant_name_format, merchantName));
                }
            }
        });
        TextView amountText = findViewById(BankResources.IdRes.tv_pay_amount);
        cashierViewModel.getAmount().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String amt) {
                showTxnAmount(amt);
            }

            private void showTxnAmount(String amt) {
                if (!TextUtils.isEmpty(amt)) {
                    SpannableString sp = new SpannableString(getResources().getString(BankResources.StringRes.amount_format, amt));
                    // The first character of the formatted string is drawn at 20dp and the rest at
                    // 40dp; for a seven-character result, index 0 is small and indices 1 to 6 are
                    // large.
                    sp.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(40, true), 1, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    amountText.setText(sp);
                }
            }
        });
        cashierViewModel.getState().observe(this, new Observer<CashierState>() {
            @Override
            public void onChanged(CashierState cashierModel) {
                handlePayWay(cashierModel);
            }

            private void handlePayWay(CashierState cashierModel) {
                LogUtil.d("CashierPayActivity", "PayWay: " + cashierModel);
                if (cashierModel == null) return;
                // postValue clears the state asynchronously so a re-delivered value is ignored;
                // type 2 goes to fingerprint, types 1 and 3 show the cashier with that type, and
                // any other type does nothing.
                cashierViewModel.getState().postValue(null);
                if (cashierModel.type == 2) {
                    loadUserInfo();
                } else if (cashierModel.type == 1 || cashierModel.type == 3) {
                    showCashierPay(cashierModel.type);
                }
            }
        });
        cashierViewModel.getSelectedCard().observe(this, new Observer<NfcBankCardInfo>() {
            @Override
            public void onChanged(NfcBankCardInfo info) {
                handleCardSelected(info);
            }

            private void handleCardSelected(NfcBankCardInfo info) {
                if (info != null) {
                    bankCardId = info.cardAcctNo;
                    // Marketing is queried again for the chosen card each time a non-null card
                    // arrives.
                    cashierViewModel.queryJsPayMarketing();
                }
            }
        });
        cashierViewModel.getStartPayResult().observe(this, new Observer<ReturnMsg<JsPayResultNo>>() {
            @Override
            public void onChanged(ReturnMsg<JsPayResultNo> result) {
                handlePayResult(result);
            }

            private void handlePayResult(ReturnMsg<JsPayResultNo> result) {
                // Reached after startJsPay; the loading shown by the fingerprint callback is
                // dismissed and the cashier is reopened with type 3 whatever the result holds.
                dismissLoading();
                showCashierPay(3);
            }
        });
        cashierViewModel.getPayResult().observe(this, new Observer<WebPayResultData>() {
            @Override
            public void onChanged(WebPayResultData webPayResultData) {
                handleWebPayResult(webPayResultData);
            }

            private void handleWebPayResult(WebPayResultData result) {
                // The key "pay_result" is the one MobilePayWebResultActivity requires, or that
                // screen finishes at once.
                Intent intent = new Intent(MobilePayWebOrderInfoActivity.this, MobilePayWebResultActivity.class);
                intent.putExtra("pay_result", result);
                startActivity(intent);
            }
        });
        NFCButton payButton = findViewById(BankResources.IdRes.btn_pay);
        payButton.setOnClickListener(this);
        // Only a fresh launch starts the flow by itself; after re-creation the existing fragment
        // is picked up by the same tag showCashierPay uses, so a second instance is not created.
        if (savedInstanceState == null) {
            payButton.performClick();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MobileCashierPayFragment.class.getName());
            if (fragment instanceof MobileCashierPayFragment) {
                cashierPayFragment = (MobileCashierPayFragment) fragment;
            }
        }
    }

    @Override
    public void onClick(View v) {
        //快速点击屏蔽
        if (ClickDebouncer.isFastClick(v)) return;

        //无网时，提示是否设置网络
        if (!NetworkUtils.isNetworkAvailable()) {
            new AlertDialogFactory()
                    .setActivity(this)
                    .setTitle(getString(BankResources.StringRes.network_dialog_title))
                    .setPositiveText(getString(BankResources.StringRes.network_dialog_positive))
                    .setNegativeText(getString(BankResources.StringRes.network_dialog_negative))
                    .setMessage(getString(BankResources.StringRes.network_dialog_message))
                    .create()
                    .show();
            // Returning here means no order check is sent while offline, and the user has to tap
            // again once connected.
            return;
        }
        //检测订单合法性
        if (v.getId() == BankResources.IdRes.btn_pay) {
            // The outcome comes back through getOrderCheckResult and is handled by the observer
            // set up in onCreate.
            cashierViewModel.checkJsPayOrder();//前置检测
        }
    }

    /**
     * Runs on the main thread when a PayResultEvent arrives, which MobilePayWebResultActivity
     * posts once it goes idle, so the order screen closes behind the result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPayResultEvent(PayResultEvent result) {
        LogUtil.d("CashierPayActivity", "" + result);
        dismissLoading();
        this.finish();
    }

    private void showCashierPay(int type) {
        if (cashierPayFragment == null) {
            cashierPayFragment = new MobileCashierPayFragment();
        }
        // A new argument bundle is set on every call, so the type and the current bankCardId
        // replace earlier values; pay_way_source is always 1 here.
        Bundle args = new Bundle();
        args.putInt("pay_way_source", 1);
        args.putInt("extra_key_scan_qr_code_pay_state", type);
        args.putString("com.vivo.wallet.ikey.bankcardId", bankCardId);
        cashierPayFragment.setArguments(args);
        cashierPayFragment.show(getSupportFragmentManager(), cashierPayFragment.getClass().getName());
    }

    private void loadUserInfo() {
        // Any cashier dialog still showing is cancelled before the fingerprint prompt appears.
        if (cashierPayFragment != null) {
            Dialog dialog = cashierPayFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintPayHelper(this, new FingerprintCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // The loading stays until the start-pay result observer or a PayResultEvent
                    // dismisses it.
                    showLoadingWithTitle("正在支付中...");
                    cashierViewModel.startJsPay();
                }
            });
        }
        fingerprintHelper.authenticate();
    }
}
