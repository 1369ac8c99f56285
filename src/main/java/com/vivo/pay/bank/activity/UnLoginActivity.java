/*
 * Shows the account-error flow for an error code and message passed in the launching intent.
 * onCreate reads both extras and finishes at once if either is empty; otherwise handleError clears
 * login state for certain codes and picks a dialog. The relogin dialog leads to an SMS code dialog
 * whose submit calls login and whose resend calls verifySmsCode. Closing buttons end the screen
 * either through finishWithCode, which records resultCode, or through onLoggedOut, which posts
 * AccountExitEvent. onDestroy then posts a LoginResultEvent only when resultCode was set to 1, 2
 * or 3, so listeners learn how the screen closed.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.LoginResultEvent;
import com.vivo.pay.bank.dialog.LoginSmsCodeDialog;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.report.ReportUtils;
import com.vivo.wallet.base.account.AccountActivity;
import com.vivo.wallet.base.account.AccountApi;
import com.vivo.wallet.base.account.event.AccountExitEvent;
import com.vivo.wallet.base.account.util.AccountCache;
import com.vivo.wallet.base.account.util.AccountHelper;
import com.vivo.wallet.base.account.bean.VerifyUserSmsCodeResult;
import com.vivo.wallet.base.account.component.SmsCodeDialog;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.toast.ConfigManager;
import com.vivo.wallet.base.toast.SpUtils;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.base.toast.ToastUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class UnLoginActivity extends AccountActivity {

    /**
     * 打开账号错误处理页面
     */
    public static void start(Context context, String errorCode, String errorMsg) {
        // The extra keys errorCode and errorMsg must match what checkErrorExtras reads, and both
        // values must be non-empty or the new screen finishes immediately.
        Intent intent = new Intent(context, UnLoginActivity.class);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the call is skipped for other
        // contexts; passing 0, 0 suppresses the enter and exit animations.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Built on the first showReloginDialog call and reused afterwards, so repeated 20004 errors
     * reshow the same dialog instead of stacking new ones.
     */
    private AlertDialog reloginDialog;

    /**
     * Created lazily in showLoginSmsDialog, and only when the account has a phone number; the
     * login callback checks for null before touching it.
     */
    private SmsCodeDialog smsCodeDialog;

    /**
     * Lazily built by showExitDialog and reused; its only button finishes with code 1.
     */
    private AlertDialog exitDialog;

    /**
     * The builder is kept instead of a dialog so each showErrorDialog call can overwrite the
     * title, message and buttons while keeping the single dismiss listener that finishes the
     * screen.
     */
    private AlertDialog.Builder errorDialogBuilder;

    // [-1:none, 1:closed, 2:login failed or session expired, 3:relogin success]
    private int resultCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added to the window, so it comes
        // ahead of the dialogs opened below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this,
                BankResources.ColorRes.STATUS_BAR_COLOR), true);

        // Runs last so the window and status bar are styled before any dialog can open.
        checkErrorExtras();
    }

    /**
     * 检查intent是否有错误信息
     */
    private void checkErrorExtras() {
        String errorCode = getIntent().getStringExtra("errorCode");
        String errorMsg = getIntent().getStringExtra("errorMsg");
        LogUtil.d("UnLogonActivity", "UnLogonActivity onCreate " + errorCode + " , " + errorMsg);
        // Both extras are required. For example, errorCode "20004" with an empty message finishes
        // without showing anything, and because resultCode stays -1, onDestroy posts no event.
        if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMsg)) {
            // 没有带错误信息，直接finish
            finish();
        } else {
            handleError(errorCode, errorMsg);
        }
    }

    @Override
    public void handleError(String errorCode, String errorMsg) {
        super.handleError(errorCode, errorMsg);
        // Hides any loading indicator left from the failed request before a dialog appears.
        dismissLoading();
        // Codes 20005, 20004 and 20014 clear the login flag and token before their dialog opens;
        // 20002 leaves both untouched.
        if("20005".equals(errorCode) || "20004".equals(errorCode)
                || "20014".equals(errorCode)) {
            SpUtils.setLoginFlag(false);
            AccountCache.setToken(null);
        }

        // 21003 overwrites the token, open id and user info with empty strings. The two flags are
        // read before the clearing and written back afterwards, so their values survive whatever
        // the clearing touches.
        if ("21003".equals(errorCode)) {
            // 清空账号数据，保留引导页和安全提示的标记
            boolean isShowGuide = ConfigManager.getInstance().getBoolean("com.vivo.wallet.spkey.HOME_GUIDE_SHOWED_KEY", false, true);
            boolean hasWalletDM = ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true);
            SpUtils.setLoginFlag(false);
            AccountCache.setToken("");
            AccountCache.setOpenId("");
            AccountCache.setUserInfo("");
            ConfigManager.getInstance().putBoolean("com.vivo.wallet.spkey.HOME_GUIDE_SHOWED_KEY", isShowGuide, true);
            ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", hasWalletDM, true);
        }

        // Only these four codes pick a dialog; any other code, including 21003, opens none here.
        if ("20002".equals(errorCode)) {
            // Session Expired
            showSessionExpired();
        } else if ("20004".equals(errorCode)) {
            showReloginDialog(errorMsg);
        } else if ("20005".equals(errorCode)) {
            showAccountLocked();
        } else if ("20014".equals(errorCode)) {
            showExitDialog(errorMsg);
        }
    }

    @Override
    public void showReloginDialog(String errorMsg) {
        if (reloginDialog == null) {
            reloginDialog = new AlertDialog.Builder(this,
                    51314692)
                    .setTitle(BankResources.StringRes.RELOGIN_TITLE)
                    .setMessage(BankResources.StringRes.RELOGIN_MESSAGE)
                    .setPositiveButton(BankResources.StringRes.RELOGIN_CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ReportUtils.report("060|001|01|033", 2);
                            // Dismissing first lets the SMS dialog take its place. If no phone
                            // number is known, the error dialog appears instead.
                            showLoginSmsDialog();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.CLOSE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Code 1 makes onDestroy post LoginResultEvent(1).
                            finishWithCode(1);
                        }
                    }).create();
            // Back and outside touches are both disabled, so the user must pick relogin or close.
            reloginDialog.setCancelable(false);
            reloginDialog.setCanceledOnTouchOutside(false);
        }
        // The show report fires only when the dialog actually becomes visible, not on repeat calls
        // while it is already up.
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
            ReportUtils.report("060|000|02|033", 1);
        }
    }

    private void showLoginSmsDialog() {
        // The SMS dialog and its listener are built once; later calls show the same instance again
        // with the phone number captured the first time.
        if (smsCodeDialog == null) {
            String userPhone = AccountHelper.getPhone(this);
            // Without a phone number no code can be sent, so an error dialog is shown and
            // smsCodeDialog stays null, which means the next call checks the phone again.
            if (TextUtils.isEmpty(userPhone)) {
                showErrorDialog(getString(BankResources.StringRes.ERROR_TITLE),
                        getString(BankResources.StringRes.NO_PHONE_MESSAGE),
                        getString(BankResources.StringRes.ERROR_TITLE));
                return;
            }
            smsCodeDialog = new LoginSmsCodeDialog();
            smsCodeDialog.setPhoneNumber(userPhone);
            smsCodeDialog.setHint(getString(BankResources.StringRes.SMS_HINT));
            smsCodeDialog.setSubmitListener(new SmsCodeDialog.SubmitListener() {
                @Override
                public void onResend() {
                    // Resend requests a fresh code through verifySmsCode rather than logging in.
                    verifySmsCode();
                }

                @Override
                public void onSubmit(String smsCode) {
                    login(smsCode, new AccountActivity.LoginCallback() {
                        @Override
                        public void onStart() {
                            // Clears the error left from the previous attempt before the new
                            // request goes out.
                            if (smsCodeDialog != null) {
                                smsCodeDialog.setErrorText(null);
                            }
                        }

                        @Override
                        public void onResult(String resultCode, String resultMsg) {
                            LogUtil.d("UnLogonActivity", "logonSuccess: " + resultCode + " , " + resultMsg);
                            // "0" finishes with 3; "20003" keeps the dialog open with a wrong-code
                            // hint; "20002" shows session expiry and finishes with 2; any other
                            // code shows its message in the dialog.
                            if ("0".equals(resultCode)) {
                                if (smsCodeDialog != null) {
                                    smsCodeDialog.dismiss();
                                }
                                finishWithCode(3);
                            } else if ("20003".equals(resultCode)) {
                                if (smsCodeDialog!=null) {
                                    smsCodeDialog.setErrorText(getString(BankResources.StringRes.SMS_CODE_WRONG));
                                }
                            } else if ("20002".equals(resultCode)) {
                                showSessionExpired();
                                finishWithCode(2);
                            } else {
                                if (smsCodeDialog != null) {
                                    smsCodeDialog.setErrorText(resultMsg);
                                } else {
                                    // Reached only when the dialog reference is gone and there is
                                    // nowhere to show the message.
                                    finishWithCode(2);
                                }
                            }
                        }
                    }, false);
                }
            });
        }
        // show sits outside the null check, so every relogin attempt reopens the existing dialog.
        smsCodeDialog.show(getSupportFragmentManager(), "UnLogonActivity", true);
        // The cancel listener is reattached on each show. Cancelling the SMS step logs the user
        // out instead of returning to the relogin dialog.
        smsCodeDialog.setCancelListener(new SmsCodeDialog.CancelListener() {
            @Override
            public void onCancel() {
                onLoggedOut();
            }
        });
    }

    /**
     * 重新获取短信验证码
     */
    private void verifySmsCode() {
        // Asks the server to send a new code under scene type unit_check_sms, tagged with
        // getPageName().
        NetworkClient.request().url(AccountApi.Scene.VERIFY_SMS_CODE).
                tag(this.getPageName()).addParams("sceneType", "unit_check_sms").build().
                execute(new ResultCallback<VerifyUserSmsCodeResult>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure resets the resend countdown and shows a send-failed
                        // error in the dialog.
                        if (smsCodeDialog != null) {
                            smsCodeDialog.resetCountdown();
                            smsCodeDialog.setErrorText(getString(BankResources.StringRes.SMS_SEND_FAILED));
                        }
                    }

                    @Override
                    public void onResponse(VerifyUserSmsCodeResult response, int id) {
                        // A null response is ignored, so the dialog keeps its current state.
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                ToastUtils.show(BankResources.StringRes.SMS_SENT);
                                if (smsCodeDialog != null) {
                                    smsCodeDialog.setErrorText(null);
                                }
                            } else if ("20002".equals(response.getCode())) {
                                // SMS Send的时候Session过期
                                showSessionExpired();
                            } else {
                                // Any other server code resets the countdown and shows the
                                // server's own message.
                                if (smsCodeDialog != null) {
                                    smsCodeDialog.resetCountdown();
                                    smsCodeDialog.setErrorText(response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void showExitDialog(String errorMsg) {
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this,
                    51314692)
                    .setTitle(BankResources.StringRes.EXIT_TITLE)
                    .setMessage(BankResources.StringRes.EXIT_MESSAGE)
                    .setPositiveButton(BankResources.StringRes.CLOSE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithCode(1);
                        }
                    }).create();
        }
        // errorMsg is not displayed; the message comes from a fixed resource.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    protected void showErrorDialog(String title, String message, String buttonTitle) {
        if (errorDialogBuilder == null) {
            // The dismiss listener is set once on the cached builder and finishes the screen on
            // any dismissal, including after a button has already called onLoggedOut.
            errorDialogBuilder = new AlertDialog.Builder(this)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
        // Title, message and both buttons are replaced on each call, so the latest arguments win.
        errorDialogBuilder.setTitle(title).setMessage(message)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button clears login state before logging out; the negative
                        // button logs out without clearing it.
                        clearLoginState();
                        ReportUtils.report("017|002|01|033", 2);
                        dialog.dismiss();
                        onLoggedOut();
                    }
                }).setNegativeButton(BankResources.StringRes.ERROR_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportUtils.report("017|001|01|033", 2);
                dialog.dismiss();
                onLoggedOut();
            }
        });
        errorDialogBuilder.create();
        errorDialogBuilder.show();
    }

    @Override
    protected void onLoggedOut() {
        super.onLoggedOut();
        // AccountExitEvent goes out on the default EventBus before finish. A LoginResultEvent
        // follows in onDestroy only if resultCode was set earlier.
        EventBus.getDefault().post(new AccountExitEvent());
        finish();
    }

    private void finishWithCode(int code) {
        // Assigning resultCode after finish() still works because finish only schedules
        // destruction, and onDestroy reads the field later.
        finish();
        overridePendingTransition(0, 0);
        resultCode = code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("UnLogonActivity", "onDestroy " + resultCode);
        // The initial -1 posts nothing, so closing through checkErrorExtras, onLoggedOut or the
        // error dialog reports no login result unless an earlier step set a code.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
            EventBus.getDefault().post(new LoginResultEvent(resultCode));
        }
    }
    @Override
    protected String getPageName() {
        // The same name tags the resend request in verifySmsCode.
        return "UnLogonActivity";
    }
}
