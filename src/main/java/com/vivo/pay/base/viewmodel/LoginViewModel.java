/*
 * Posts the application's open id as a form to the wallet server's login path and hands the parsed
 * reply to observers through LiveData. A retry cancels the previous call, and clearing the view
 * model cancels the last one. Replies arrive on the HTTP client's worker thread, hence postValue.
 */
package com.vivo.pay.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.account.bean.AppLoginResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Signs the device's wallet account in to the wallet server ({@value #LOGIN_PATH} under the server's
 * base URL, with the account's open id) and publishes the reply; null when the request fails.
 */
public class LoginViewModel extends AndroidViewModel {
    public static final String LOGIN_PATH = "account/login";
    private static final String TAG = "LoginViewModel";

    private final MutableLiveData<AppLoginResult> loginResult = new MutableLiveData<>();
    private Call call;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<AppLoginResult> getLoginResult() {
        return loginResult;
    }

    /** Signs in again; the reply arrives through {@link #getLoginResult()}. */
    public void retryLogin() {
        // An earlier call still in flight is cancelled. If it then fails, the isCanceled check
        // below keeps it from posting null over this call's result.
        if (call != null) {
            call.cancel();
        }
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        // A missing application or open id sends an empty openId field instead of failing.
        String openId = app == null ? "" : app.getOpenId();
        Request request = new Request.Builder()
                .url(WalletServer.baseUrl() + LOGIN_PATH)
                .post(new FormBody.Builder().add("openId", openId == null ? "" : openId).build())
                .build();
        call = WalletServer.client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                LogUtil.e(TAG, "login failed: " + e.getMessage());
                // Only real failures post null; calls cancelled by a retry or by onCleared stay
                // silent.
                if (!c.isCanceled()) {
                    loginResult.postValue(null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                AppLoginResult result = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // A body that is not valid JSON for AppLoginResult throws a runtime
                        // exception, which is caught below.
                        result = WalletServer.gson().fromJson(body.charStream(), AppLoginResult.class);
                    } else {
                        LogUtil.e(TAG, "login http " + response.code());
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "login reply unreadable: " + e.getMessage());
                }
                // A non-2xx code, an empty body or an unreadable reply all post null, the same as
                // a network failure.
                loginResult.postValue(result);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The pending call is cancelled so that no reply is posted for a view model that is gone.
        if (call != null) {
            call.cancel();
        }
    }
}
