package com.vivo.wallet.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * The wallet's key/value store (SharedPreferences "wallet_sp"). The other preference names of the app
 * (ConfigManager, PrefsManager, WalletConfig, DataCacheUtils, base.toast.SpUtils ...) read and write here.
 * The last argument of each put says whether the value is written synchronously (commit) or in the
 * background (apply); on reads it has no effect.
 */
public class SpUtils {
    public static final String PREFS_NAME = "wallet_sp";
    public static final String KEY_LOGIN_FLAG = "com.vivo.wallet.spkey.LOGIN_FLAG";

    public static SharedPreferences prefs() {
        return VivoNfcPayApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean getBoolean(String key, boolean def, boolean sync) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def, boolean sync) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def, boolean sync) {
        return prefs().getLong(key, def);
    }

    public static float getFloat(String key, float def, boolean sync) {
        return prefs().getFloat(key, def);
    }

    public static String getString(String key, String def, boolean sync) {
        return prefs().getString(key, def);
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        save(prefs().edit().putBoolean(key, value), sync);
    }

    public static void putInt(String key, int value, boolean sync) {
        save(prefs().edit().putInt(key, value), sync);
    }

    public static void putLong(String key, long value, boolean sync) {
        save(prefs().edit().putLong(key, value), sync);
    }

    public static void putFloat(String key, float value, boolean sync) {
        save(prefs().edit().putFloat(key, value), sync);
    }

    public static void putString(String key, String value, boolean sync) {
        save(prefs().edit().putString(key, value), sync);
    }

    public static void remove(String key, boolean sync) {
        save(prefs().edit().remove(key), sync);
    }

    /** Whether the user is signed in to the wallet, as the sign-in and sign-out screens record it. */
    public static void setLoginFlag(boolean loggedIn) {
        putBoolean(KEY_LOGIN_FLAG, loggedIn, true);
    }

    public static boolean getLoginFlag() {
        return getBoolean(KEY_LOGIN_FLAG, false, true);
    }
}
