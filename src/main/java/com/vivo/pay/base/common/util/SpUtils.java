/*
 * Wraps the "swipe_prefs" preferences file in one instance per process. The first getInstance call
 * creates it, and every later caller reads and writes the same file through it.
 */
package com.vivo.pay.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The swipe page's preferences ("swipe_prefs").
 */
public final class SpUtils {
    private static SpUtils sInstance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        // The application context is used here, so an activity passed in is never held by the
        // static instance.
        prefs = context.getApplicationContext().getSharedPreferences("swipe_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads can't each create an instance. After the first call the context
     * argument is ignored.
     */
    public static synchronized SpUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpUtils(context);
        }
        return sInstance;
    }

    /**
     * Changes made through this editor take effect only once the caller calls apply or commit.
     */
    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
