package com.vivo.wallet.base.account.helper;

import android.content.Context;

import com.vivo.wallet.base.account.util.AccountCache;
import com.vivo.wallet.base.utils.SpUtils;

/** The wallet's server session of the signed-in user. */
public class AccountSession {
    /** Forgets the session (token, open id, cached profile) and marks the user signed out. */
    public static void clearSession(Context context) {
        AccountCache.setToken(null);
        AccountCache.setOpenId(null);
        AccountCache.setUserInfo(null);
        SpUtils.setLoginFlag(false);
    }
}
