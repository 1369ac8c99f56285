package com.vivo.wallet.resources.route;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.vivo.wallet.resources.bean.UserInfo;

/** The signed-in user's wallet profile (route "/resources/userinformation_service"). */
public interface UserInfoService extends IProvider {
    interface UserInfoCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /** The profile held in memory, or null. */
    UserInfo getUserInfo();

    /** The profile held in memory or stored from the last fetch, or null. */
    UserInfo getCachedUserInfo();

    /** Fetches the profile from the server; {@code tag} names the caller. */
    void fetchUserInfo(String tag, UserInfoCallback callback);

    /** Same as {@link #fetchUserInfo}. */
    void getUserInfo(String tag, UserInfoCallback callback);
}
