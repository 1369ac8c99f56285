/*
 * Passes reads and writes of the wallet store from the toast package unchanged to the utils
 * SpUtils. On reads the sync flag is ignored. On writes, true saves with commit and blocks until
 * the value is written, while false saves with apply in the background.
 */
package com.vivo.wallet.base.toast;

public class SpUtils {
    public static boolean getBoolean(String key, boolean def, boolean sync) {
        return com.vivo.wallet.base.utils.SpUtils.getBoolean(key, def, sync);
    }

    public static float getFloat(String key, float def, boolean sync) {
        return com.vivo.wallet.base.utils.SpUtils.getFloat(key, def, sync);
    }

    public static long getLong(String key, long def, boolean sync) {
        return com.vivo.wallet.base.utils.SpUtils.getLong(key, def, sync);
    }

    public static String getString(String key, String def, boolean sync) {
        return com.vivo.wallet.base.utils.SpUtils.getString(key, def, sync);
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        com.vivo.wallet.base.utils.SpUtils.putBoolean(key, value, sync);
    }

    public static void putLong(String key, long value, boolean sync) {
        com.vivo.wallet.base.utils.SpUtils.putLong(key, value, sync);
    }

    public static void putString(String key, String value, boolean sync) {
        com.vivo.wallet.base.utils.SpUtils.putString(key, value, sync);
    }

    /**
     * Always written with commit, under the utils SpUtils login-flag key.
     */
    public static void setLoginFlag(boolean loggedIn) {
        com.vivo.wallet.base.utils.SpUtils.setLoginFlag(loggedIn);
    }
}
