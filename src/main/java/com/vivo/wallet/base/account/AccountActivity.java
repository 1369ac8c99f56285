/*
 * Gives its subclass pages the account-error dialogs and the SMS sign-in request. Every dialog
 * comes from showMessage, a non-cancelable AlertDialog that is skipped when the page is not alive.
 * Each confirm action either opens the system sign-in flow and finishes the page, or calls
 * onLoggedOut, which clears the session and posts AccountSignOutEvent. login sends the code and
 * open id to LOGIN_BY_SMS under the page-name tag, stores the new session on success and passes
 * the server code to the callback. onDestroy dismisses the loading dialog and cancels requests
 * carrying that tag.
 */
package com.vivo.wallet.base.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.wallet.R;
import com.vivo.wallet.base.account.bean.AppLoginResult;
import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.base.account.helper.AccountSession;
import com.vivo.wallet.base.account.util.AccountCache;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * Base of the pages that handle account errors of the wallet server (session expired "20002",
 * account locked "20005", signed in elsewhere "20004", account closed "20014") and sign the user in
 * again with an SMS code. Subclasses replace the dialogs they show differently.
 */
public class AccountActivity extends AppCompatActivity {
    /**
     * onStart is called synchronously before the request is sent; onResult gets the server's code,
     * or "-1" when the request failed or the reply was null.
     */
    public interface LoginCallback {
        void onStart();

        void onResult(String resultCode, String resultMsg);
    }

    /**
     * Created lazily by the first showLoading and then reused, so there is at most one per page.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Also serves as the network tag, the log tag and the sign-out event's reason, so onDestroy
     * cancels the requests that login tagged with it.
     */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /** Logs the error; subclasses choose the dialog. */
    public void handleError(String errorCode, String errorMsg) {
        LogUtils.i(getPageName(), "account error " + errorCode + ": " + errorMsg);
    }

    protected void showLoading() {
        // A dialog needs a live window, so nothing is shown once the page is going away.
        if (!ActivityStateUtils.isActivityAlive(this)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.wallet_loading));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showMessage(String title, String message, Runnable onConfirm) {
        // The button falls back to the system OK text.
        showMessage(title, message, getString(android.R.string.ok), onConfirm);
    }

    private void showMessage(String title, String message, String buttonTitle, Runnable onConfirm) {
        if (!ActivityStateUtils.isActivityAlive(this)) {
            return;
        }
        // setCancelable(false) blocks the back key and outside touches, so the button is the only
        // way out and onConfirm runs whenever the dialog closes.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonTitle, (dialog, which) -> {
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .show();
    }

    /** The session expired: the user is signed out and asked to sign in again. */
    protected void showSessionExpired() {
        // The session is cleared before the dialog, so the user is signed out even when the page
        // is no longer alive and no dialog appears.
        clearLoginState();
        showMessage(getString(R.string.wallet_account_session_expired_title),
                getString(R.string.wallet_account_session_expired_message), () -> {
                    AccountHelper.toLogin(this);
                    finish();
                });
    }

    protected void showAccountLocked() {
        showMessage(getString(R.string.wallet_account_locked_title),
                getString(R.string.wallet_account_locked_message), this::onLoggedOut);
    }

    public void showReloginDialog(String errorMsg) {
        // Unlike showSessionExpired, this leaves the stored session alone until the user signs in
        // again.
        showMessage(getString(R.string.wallet_account_relogin_title), errorMsg, () -> {
            AccountHelper.toLogin(this);
            finish();
        });
    }

    protected void showExitDialog(String errorMsg) {
        showMessage(getString(R.string.wallet_account_exit_title), errorMsg, this::onLoggedOut);
    }

    protected void showErrorDialog(String title, String message, String buttonTitle) {
        // A null button title falls back to OK; confirming signs the user out.
        showMessage(title, message, buttonTitle != null ? buttonTitle : getString(android.R.string.ok),
                this::onLoggedOut);
    }

    /** Forgets the wallet session. */
    protected void clearLoginState() {
        AccountSession.clearSession(this);
    }

    /** The user left the account: session cleared, and pages that need an account are told. */
    protected void onLoggedOut() {
        // Clearing first means receivers of the event already see a signed-out state.
        clearLoginState();
        EventBus.getDefault().post(new AccountEvents.AccountSignOutEvent(getPageName()));
    }

    /**
     * Signs in with the SMS code the user typed. {@code silent} skips the loading dialog. On code
     * "0" the new session is stored.
     */
    protected void login(String smsCode, final LoginCallback callback, boolean silent) {
        // onStart runs even for a silent call; only the loading dialog is skipped.
        callback.onStart();
        if (!silent) {
            showLoading();
        }
        // The open id is the cached one, or the system account's user data when the cache is
        // empty.
        NetworkClient.request().url(AccountApi.Scene.LOGIN_BY_SMS).tag(getPageName())
                .addParams("smsCode", smsCode)
                .addParams("openId", AccountHelper.getOpenId())
                .build()
                .execute(new ResultCallback<AppLoginResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Called for silent calls too; it does nothing when no dialog is showing.
                        dismissLoading();
                        callback.onResult("-1", e.getMessage());
                    }

                    @Override
                    public void onResponse(AppLoginResult response, int id) {
                        dismissLoading();
                        if (response == null) {
                            callback.onResult("-1", null);
                            return;
                        }
                        // The session is stored only when the reply reports success and carries
                        // data; otherwise nothing is saved and the code is just reported.
                        if (response.isSuccess() && response.getData() != null) {
                            AccountCache.setToken(response.getData().getToken());
                            AccountCache.setOpenId(response.getData().getOpenId());
                            SpUtils.setLoginFlag(true);
                        }
                        // The callback gets the server's code in every case, for example "0" after
                        // a stored session.
                        callback.onResult(response.getCode(), response.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Cancels this page's requests by the page-name tag used in login.
        NetworkClient.cancel(getPageName());
        super.onDestroy();
    }
}
