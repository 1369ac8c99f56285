/*
 * Serves the wallet profile from one static field shared by all instances. getCachedUserInfo fills
 * that field lazily from the JSON in AccountCache. fetchUserInfo requests the profile on a
 * background executor, stores a good reply in both places and posts the outcome to the main thread
 * through deliver.
 */
package com.vivo.wallet.resources.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.annotations.SerializedName;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.wallet.base.account.helper.AccountHelper;
import com.vivo.wallet.base.account.util.AccountCache;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.network.request.HttpRequestBuilder;
import com.vivo.wallet.base.thread.WalletExecutors;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.bean.UserInfo;

import java.io.IOException;

/**
 * The user's wallet profile: fetched from the wallet server (path {@value #PATH_USER_INFO}, param
 * openId) and kept in memory and, as JSON, in AccountCache.
 */
@Route(path = "/resources/userinformation_service")
public class UserInfoServiceImpl implements UserInfoService {
    public static final String PATH_USER_INFO = "user/info";
    private static final String TAG = "UserInfoService";
    /**
     * Callbacks run on the main thread through this handler, whatever thread the request finished
     * on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Static and volatile, so every instance and thread sees the last profile written by a fetch
     * or a cache read.
     */
    private static volatile UserInfo sUserInfo;

    /** Reply of the profile request. */
    public static class UserInfoResult extends NetworkResult {
        @SerializedName("data")
        public UserInfo data;
    }

    @Override
    public void init(Context context) {
        LogUtils.d(TAG, "init");
    }

    @Override
    public UserInfo getUserInfo() {
        return sUserInfo;
    }

    @Override
    public UserInfo getCachedUserInfo() {
        if (sUserInfo != null) {
            return sUserInfo;
        }
        String json = AccountCache.getUserInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Cached JSON that fails to parse is logged. The method then returns the current field,
        // which is null unless another thread has set it meanwhile.
        try {
            sUserInfo = WalletServer.gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            LogUtils.w(TAG, "bad cached user info", e);
        }
        return sUserInfo;
    }

    @Override
    public void fetchUserInfo(final String tag, final UserInfoCallback callback) {
        WalletExecutors.BACKGROUND.execute(() -> {
            try {
                UserInfoResult result = HttpRequestBuilder.create(UserInfoResult.class)
                        .setUrl(PATH_USER_INFO)
                        .addParam("openId", AccountHelper.getOpenId())
                        .setTag(tag)
                        .build()
                        .execute();
                // A missing reply, a non-success code or a reply without data all end in an
                // IOException that carries the code and message, and all leave the stored profile
                // unchanged.
                if (result == null || !result.isSuccess() || result.data == null) {
                    String message = result == null ? "empty reply" : result.getCode() + " " + result.getMessage();
                    deliver(callback, new IOException("user info failed: " + message));
                    return;
                }
                sUserInfo = result.data;
                // Memory is updated before the cache, and the callback only after both, so
                // onSuccess can read getUserInfo.
                AccountCache.setUserInfo(WalletServer.gson().toJson(result.data));
                deliver(callback, null);
            } catch (Exception e) {
                // Network and parsing errors reach the callback unchanged.
                deliver(callback, e);
            }
        });
    }

    private static void deliver(final UserInfoCallback callback, final Exception error) {
        // A null callback means fire and forget: the fetch still updates the stored profile.
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getUserInfo(String tag, UserInfoCallback callback) {
        fetchUserInfo(tag, callback);
    }
}
