package com.vivo.wallet.base.utils;

/**
 * Cached server data and switches, kept in the wallet store under the caller's keys.
 * The last argument is SpUtils' synchronous-write flag.
 */
public class DataCacheUtils {
    public static boolean getBoolean(String key, boolean def, boolean sync) {
        return SpUtils.getBoolean(key, def, sync);
    }

    public static int getInt(String key, int def, boolean sync) {
        return SpUtils.getInt(key, def, sync);
    }

    public static float getFloat(String key, float def, boolean sync) {
        return SpUtils.getFloat(key, def, sync);
    }

    public static long getLong(String key, long def, boolean sync) {
        return SpUtils.getLong(key, def, sync);
    }

    public static String getString(String key, String def, boolean sync) {
        return SpUtils.getString(key, def, sync);
    }

    public static void putBoolean(String key, boolean value, boolean sync) {
        SpUtils.putBoolean(key, value, sync);
    }

    public static void putLong(String key, long value, boolean sync) {
        SpUtils.putLong(key, value, sync);
    }

    public static void putString(String key, String value, boolean sync) {
        SpUtils.putString(key, value, sync);
    }

    /** Drops the cached value of {@code key}, or sets it to {@code value} when that is not empty. */
    public static void clearCache(String key, String value, boolean sync) {
        if (value == null || value.isEmpty()) {
            SpUtils.remove(key, sync);
        } else {
            SpUtils.putString(key, value, sync);
        }
    }
}
