/*
 * Start page for opening the pay code. A debounced button starts fingerprint verification, and a
 * successful check asks the view model to open the code while a loading indicator shows. Two
 * LiveData observers handle the reply: success posts a status event and moves to the code screen.
 * An error reply shows a retry tip, runs a security check or shows a dialog. Content margins are
 * applied at creation and again after fold changes.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.ToolbarHelper;
import com.vivo.pay.bank.model.PayCodeViewModel;
import com.vivo.pay.base.bank.bean.PayCodeOpenResult;
import com.vivo.pay.base.bank.fingerprint.FingerprintCallback;
import com.vivo.pay.base.bank.fingerprint.FingerprintPayHelper;
import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.resources.event.UserInfoTriggerEvent;
import com.vivo.wallet.resources.utils.SecurityCheckHelper;
import com.vivo.wallet.resources.utils.RetryCounter;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机闪付二维码启动页
 */
public class MobilePayCodeStartActivity extends BaseBankActivity {

    private FrameLayout contentLayout;

    private NFCButton startButton;

    /**
     * Created on the first button press and reused for every later verification.
     */
    private FingerprintPayHelper fingerprintVerifier;

    /**
     * Assigned in loadUserInfo at the end of onCreate. requestOpenPayCode depends on it already
     * being set.
     */
    private PayCodeViewModel payCodeViewModel;

    private SecurityCheckHelper securityCheckHelper;

    /**
     * Created lazily on the first error reply that carries one of the two retry codes.
     */
    private RetryCounter retryCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClickDebouncer.prepareActivity(this);
        setContentView(BankResources.LayoutRes.activity_mobile_pay_code_start);
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        VToolbar toolbar = ToolbarHelper.initToolbar(this, BankResources.IdRes.toolbar);
        final String title = getString(BankResources.StringRes.pay_code_menu_title);
        final int menuItemId = toolbar.addTextMenuItem(title);
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == menuItemId) {
                    ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                            .withString("title", title)
                            .withString("web_url", "https://pages.example/finance/wk22090113d8523a")
                            .navigation();
                }
                return true;
            }
        });
        contentLayout = findViewById(BankResources.IdRes.content_layout);
        ViewUtils.adaptLayout(this,contentLayout,0);
        
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickDebouncer.isFastClick(view)) {
                    return;
                }
                // A verified fingerprint leads to the open-code request; an error or a failed
                // match does nothing more here.
                startFingerprintVerify();
            }
        };
        startButton = findViewById(BankResources.IdRes.action_button);
        // Margins are applied before the listener is attached, using the same routine that fold
        // changes call.
        updateLayoutMargins();
        startButton.setOnClickListener(listener);
        // Despite its name, this creates the view model and registers both result observers. It
        // must run before any click can reach requestOpenPayCode.
        loadUserInfo();
    }

    private void loadUserInfo() {
        payCodeViewModel = ViewModelProviders.of(this).get(PayCodeViewModel.class);
        payCodeViewModel.getPayCodeOpenResult().observe(this, new Observer<PayCodeOpenResult>() {
            @Override
            public void onChanged(PayCodeOpenResult payCodeOpenResult) {
                // Both observers dismiss the loading shown by requestOpenPayCode, so each reply
                // ends the indicator whatever its outcome.
                dismissLoading();
                UserInfoTriggerEvent event = new UserInfoTriggerEvent(UserInfoTriggerEvent.Source.QR_STATUS);
                event.setQrStatus("1");
                event.setQrStatusWithChannel(2);
                EventBus.getDefault().post(event);
                Intent intent = new Intent(MobilePayCodeStartActivity.this, MobilePayCodeActivity.class);
                // If starting the code screen throws, the error is only logged and this page is
                // not finished, so the user stays here.
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    LogUtil.e("MobilePayCodeStartAct", "onOpenResult() Exception:" + e.getMessage());
                }
            }
        });
        payCodeViewModel.getOpenResultMsg().observe(this, new Observer<ReturnMsg<PayCodeOpenResult>>() {
            @Override
            public void onChanged(ReturnMsg<PayCodeOpenResult> payCodeStatus) {
                dismissLoading();
                // A null reply shows the default error tip instead of a server message.
                if(payCodeStatus == null) {
                    showError(getString(BankResources.StringRes.default_error_tip));
                    return;
                }
                String code = payCodeStatus.code;
                // These two codes share one handler. The tip shows only when data is present, and
                // a retry count of 0 or less disables the button. For example, retryTimes 0 shows
                // the tip and blocks further attempts.
                if ("20006".equals(code) || "20008".equals(code)) {
                    if(retryCounter == null){
                        retryCounter = new RetryCounter(MobilePayCodeStartActivity.this);
                    }
                    PayCodeOpenResult data = payCodeStatus.data;
                    if(data != null) {
                        retryCounter.showRetryTip(code, data.retryTimes);
                        if(data.retryTimes <= 0) {
                            startButton.setEnabled(false);
                        }
                    }
                } else if("50007".equals(code)){
                    // This code starts the security check instead of showing a message.
                    startSecurityCheck();
                }else {
                    // Any other code shows the server message; an empty or null message shows
                    // nothing, because showError ignores it.
                    showError(payCodeStatus.msg);
                }
            }
        });
    }

    /**
     * The verifier is built once with a callback that is shared by all later attempts.
     */
    private void startFingerprintVerify() {
        if (fingerprintVerifier == null) {
            fingerprintVerifier = new FingerprintPayHelper(this, new FingerprintCallback() {

                @Override
                public void onError(int errorCode, CharSequence errString) {
                    super.onError(errorCode, errString);

                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Verify type "2" is sent with an empty PIN.
                    requestOpenPayCode("2", "");
                }

                @Override
                public void onFailed() {
                    super.onFailed();

                }
            });
        }
        fingerprintVerifier.startVerify();
    }

    private void requestOpenPayCode(String verifyType,String pinCode){
        // The loading is shown before the request and cleared by whichever observer receives the
        // reply.
        showLoading();
        payCodeViewModel.startCode(verifyType,pinCode);
    }

    /**
     * Messages that are null or empty are silently dropped, so the caller needs no check of its
     * own.
     */
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showMessageDialog(error, getString(BankResources.StringRes.dialog_confirm));
        }
    }

    private void startSecurityCheck(){
        if(securityCheckHelper == null){
            securityCheckHelper = new SecurityCheckHelper(this);
        }
        securityCheckHelper.startCheck();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These references are released when the activity is destroyed, so a later error reply
        // would create a new counter or helper.
        securityCheckHelper = null;
        retryCounter = null;
        startButton = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isFoldableDevice()) {
            updateLayoutMargins();
        }
    }

    /**
     * This is the margin routine shared by creation and fold changes; it assumes the same
     * LinearLayout parent.
     */
    private void updateLayoutMargins() {
        if(contentLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMarginStart(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_start));
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(BankResources.DimenRes.content_margin_end));
            contentLayout.setLayoutParams(layoutParams);
        }
    }
}
