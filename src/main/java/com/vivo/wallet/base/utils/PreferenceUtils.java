/*
 * Reads and writes wallet-store booleans via utils SpUtils; sync only affects writes.
 */
package com.vivo.wallet.base.utils;

public class PreferenceUtils {
    public static boolean getBoolean(String key, boolean def, boolean sync) {
        return SpUtils.getBoolean(key, def, sync);
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        SpUtils.putBoolean(key, value, sync);
    }
}
