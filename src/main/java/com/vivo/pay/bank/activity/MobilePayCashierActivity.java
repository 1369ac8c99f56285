/*
 * Runs a bank-card payment cashier from a UnionJsPayData payload in the launch intent. It finishes
 * at once if that payload is missing or of the wrong type. Otherwise it has PayCashierViewModel
 * check the order, and a valid order starts loading cards. Observers on the view model's LiveData
 * then switch the shared pay container between the cashier fragment, the pay-way fragment and
 * fingerprint authorisation. A successful fingerprint starts the pay request, and the activity
 * finishes on a PayResultEvent or on a fingerprint error or failure.
 */
package com.vivo.pay.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.PayResultEvent;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.FragmentHost;
import com.vivo.pay.bank.fragment.MobileCashierPayFragment;
import com.vivo.pay.bank.fragment.PayWayFragment;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.bank.model.data.CashierState;
import com.vivo.pay.bank.model.data.UnionJsPayData;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.WebPayResultData;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.fingerprint.FingerprintCallback;
import com.vivo.pay.base.bank.fingerprint.FingerprintPayHelper;
import com.vivo.pay.base.bank.http.entities.JsPayResultNo;
import com.vivo.pay.base.bank.util.BaseClickGuard;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.base.toast.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobilePayCashierActivity extends BaseTransparentBankActivity {
    private PayCashierViewModel payCashierViewModel;
    private FrameLayout payContainer;
    private MobileCashierPayFragment cashierPayFragment;
    private PayWayFragment payWayFragment;
    /**
     * Taken from the selected card and put into the pay-way fragment's arguments; it is read only
     * when that fragment is first created, so later card changes do not reach an existing
     * fragment.
     */
    private String bankCardAcctNo;
    /**
     * Created on the first state of type 2 and reused for later fingerprint attempts.
     */
    private FingerprintPayHelper fingerprintPayHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each of the three guards finishes before setContentView, so payContainer and
        // payCashierViewModel stay null on these paths.
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey("pay_data")) {
            finish();
            return;
        }
        Parcelable parcelable = bundle.getParcelable("pay_data");
        if (!(parcelable instanceof UnionJsPayData)) {
            finish();
            return;
        }
        ClickDebouncer.prepareWindow(this);
        StatusBarUtils.applyStatusBar(this);
        setContentView(BankResources.LayoutRes.activity_mobile_pay_cashier);
        payContainer = findViewById(BankResources.IdRes.pay_container);
        updateContainerWidth();
        payCashierViewModel = ViewModelProviders.of(this).get(PayCashierViewModel.class);
        final UnionJsPayData payData = (UnionJsPayData) parcelable;
        payCashierViewModel.setPayData(payData);
        // As on the order page, the order is checked first; a valid order loads the cards.
        payCashierViewModel.getOrderCheckResult().observe(this, new Observer<ReturnMsg<Object>>() {
            @Override
            public void onChanged(ReturnMsg<Object> result) {
                if (result == null) {
                    return;
                }
                // Clearing the value means a re-delivered result, for example when the observer is
                // attached again after recreation, arrives as null and is skipped by the check
                // above.
                payCashierViewModel.getOrderCheckResult().setValue(null);
                if ("0".equals(result.code)) {
                    payCashierViewModel.init(payData);
                } else {
                    ToastUtils.showToast(getString(BankResources.StringRes.order_check_failed_format, result.msg, result.code));
                }
            }
        });
        // The order is checked only on first creation; after recreation the view model retained by
        // ViewModelProviders keeps its state.
        if (savedInstanceState == null) {
            payCashierViewModel.checkJsPayOrder();
        }
        payCashierViewModel.getSelectedCard().observe(this, new Observer<NfcBankCardInfo>() {
            @Override
            public void onChanged(NfcBankCardInfo nfcBankCardInfo) {
                if (nfcBankCardInfo != null) {
                    bankCardAcctNo = nfcBankCardInfo.cardAcctNo;
                    // Marketing is queried again for every non-null card selection, not only the
                    // first one.
                    payCashierViewModel.queryJsPayMarketing();
                }
            }
        });
        payCashierViewModel.getStartPayResult().observe(this, new Observer<ReturnMsg<JsPayResultNo>>() {
            @Override
            public void onChanged(ReturnMsg<JsPayResultNo> msg) {
                // Whatever the returned message holds, the loading shown on fingerprint success is
                // dismissed and the cashier fragment is shown again.
                dismissLoading();
                loadUserInfo();
            }
        });
        payCashierViewModel.getPayResult().observe(this, new Observer<WebPayResultData>() {
            @Override
            public void onChanged(WebPayResultData webPayResultData) {
                Intent intent = new Intent(MobilePayCashierActivity.this, MobilePayWebResultActivity.class);
                intent.putExtra("pay_result", webPayResultData);
                startActivity(intent);
            }
        });
        payCashierViewModel.getState().observe(this, new Observer<CashierState>() {
            @Override
            public void onChanged(CashierState state) {
                if (state != null) {
                    // Type 3 returns to the cashier fragment, 1 opens the pay-way fragment and 2
                    // starts fingerprint authorisation; any other type is ignored.
                    switch (state.type) {
                        case 3:
                            loadUserInfo();
                            break;
                        case 1:
                            showPayWayFragment(state.bindCard);
                            break;
                        case 2:
                            showFingerprintPay();
                            break;
                    }
                }
            }
        });
        // The cashier fragment is shown at once, before the order check result arrives.
        loadUserInfo();
    }

    @Override
    public void onBackPressed() {
        // While the pay-way fragment is showing, back returns to the cashier fragment instead of
        // leaving the activity.
        if (FragmentHost.isShowing(payWayFragment)) {
            loadUserInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardEvent(BindCardEvent event) {
        boolean show = payWayFragment != null && payWayFragment.isAdded();
        LogUtil.d("MobileCashier", "onBindCard:" + show);
        // A bind-card event received while the pay-way fragment is added is not forwarded to the
        // view model.
        if (show) {//如果是在切换绑卡界面
            return;
        }
        if (payCashierViewModel != null) {
            payCashierViewModel.onBindCardEvent(event);
        }
    }

    private void loadUserInfo() {
        // The fragment is created once and reused; payWayFragment may still be null here if the
        // pay-way screen was never opened.
        if (cashierPayFragment == null) cashierPayFragment = new MobileCashierPayFragment();
        FragmentHost.show(this, cashierPayFragment, payWayFragment);
    }

    private void showPayWayFragment(boolean bindCard) {
        // The arguments are fixed at first creation, using whatever bankCardAcctNo held at that
        // moment.
        if (payWayFragment == null) {
            payWayFragment = new PayWayFragment(payCashierViewModel);
            Bundle bundle = new Bundle();
            bundle.putInt("pay_way_source", 1);
            bundle.putString("com.vivo.wallet.ikey.bankcardId", bankCardAcctNo);
            payWayFragment.setArguments(bundle);
        }
        // When bindCard is set, the fragment is added and the cashier fragment hidden; otherwise
        // the existing pair is swapped with show.
        if (bindCard) {
            FragmentHost.addAndShow(this, payWayFragment, new Fragment[]{cashierPayFragment});
        } else {
            FragmentHost.show(this, payWayFragment, cashierPayFragment);
        }
    }

    private void showFingerprintPay() {
        // Both fragments are hidden before authentication starts; payWayFragment may be null in
        // this array.
        FragmentHost.hide(this, new Fragment[]{cashierPayFragment, payWayFragment});
        if (fingerprintPayHelper == null) {
            fingerprintPayHelper = new FingerprintPayHelper(this, new FingerprintCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // The loading shown here is dismissed by the getStartPayResult observer once
                    // startJsPay answers.
                    showLoadingWithTitle("正在支付中...");
                    payCashierViewModel.startJsPay();
                }

                @Override
                public void onError(int errorCode, CharSequence errString) {
                    super.onError(errorCode, errString);
                    // A fingerprint error or failure closes the whole cashier instead of returning
                    // to card selection.
                    finish();
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    finish();
                }
            });
        }
        fingerprintPayHelper.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPayResultEvent(PayResultEvent event) {
        // Any PayResultEvent ends the cashier, after dismissing a loading dialog that may still be
        // showing.
        LogUtil.d("PayCashier", "" + event);
        dismissLoading();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only foldable devices recompute the width, because only their unfolded state uses a
        // narrower container.
        if (DeviceUtils.isFoldableDevice()) {
            updateContainerWidth();
        }
    }

    private void updateContainerWidth() {
        // payContainer is null when onCreate finished early, before the layout was set.
        if (payContainer == null) return;
        ViewGroup.LayoutParams layoutParams = payContainer.getLayoutParams();
        Context context = getApplicationContext();
        // The first three checks short-circuit, so isInMultiWindowMode, which needs API 24, is
        // never called below Build.VERSION_CODES.N. Full width is used when the device is not
        // foldable, is folded, runs below N or is in multi-window mode.
        if (!DeviceUtils.isFoldableDevice() || DeviceUtils.isFoldedState(context) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N || isInMultiWindowMode()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            // An unfolded foldable outside multi-window gets the width computed by
            // BaseClickGuard.getContentWidth.
            layoutParams.width = BaseClickGuard.getContentWidth(context);
        }
        payContainer.setLayoutParams(layoutParams);
    }
}
