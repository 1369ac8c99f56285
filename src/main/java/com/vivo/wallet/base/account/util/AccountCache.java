/*
 * Reads and writes the three session strings through SpUtils, passing true on every call. A null
 * value removes the key instead of storing it, and each getter falls back to "", so a cleared
 * value reads as empty. AccountSession.clearSession passes null for all three.
 */
package com.vivo.wallet.base.account.util;

import com.vivo.wallet.base.utils.SpUtils;

/** The wallet session values kept in the wallet store: token, open id and the user profile JSON. */
public class AccountCache {
    static final String KEY_TOKEN = "com.vivo.wallet.spkey.ACCOUNT_TOKEN";
    static final String KEY_OPENID = "com.vivo.wallet.spkey.ACCOUNT_OPENID";
    static final String KEY_USER_INFO = "com.vivo.wallet.spkey.ACCOUNT_USER_INFO";

    /**
     * Removing the key on null means clearing leaves no stale value behind, and the next read gets
     * the "" default.
     */
    private static void put(String key, String value) {
        if (value == null) {
            SpUtils.remove(key, true);
        } else {
            SpUtils.putString(key, value, true);
        }
    }

    public static void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public static String getToken() {
        return SpUtils.getString(KEY_TOKEN, "", true);
    }

    public static void setOpenId(String openId) {
        put(KEY_OPENID, openId);
    }

    public static String getOpenId() {
        return SpUtils.getString(KEY_OPENID, "", true);
    }

    public static void setUserInfo(String userInfoJson) {
        put(KEY_USER_INFO, userInfoJson);
    }

    public static String getUserInfo() {
        return SpUtils.getString(KEY_USER_INFO, "", true);
    }
}
