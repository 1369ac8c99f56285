package com.vivo.wallet.base.utils;

/** Instance access to the wallet store (same values as SpUtils). */
public class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def, boolean sync) {
        return SpUtils.getBoolean(key, def, sync);
    }

    public void putBoolean(String key, boolean value, boolean sync) {
        SpUtils.putBoolean(key, value, sync);
    }

    public String getString(String key, String def, boolean sync) {
        return SpUtils.getString(key, def, sync);
    }

    public void putString(String key, String value, boolean sync) {
        SpUtils.putString(key, value, sync);
    }

    /** A server-delivered configuration value stored under {@code key}; "" if none. */
    public String getConfig(String key) {
        return SpUtils.getString(key, "", false);
    }
}
