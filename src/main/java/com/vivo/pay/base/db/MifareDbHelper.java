/*
 * Lazily created singleton PreferenceStore on the "mifare_settings" file, built from the first
 * context passed. getInt returns def when the key is missing or holds a non-int value.
 */
package com.vivo.pay.base.db;

import android.content.Context;

/**
 * Settings of the door (mifare) card module, in the "mifare_settings" preferences.
 */
public class MifareDbHelper extends PreferenceStore {
    private static MifareDbHelper sInstance;

    private MifareDbHelper(Context context) {
        super(context, "mifare_settings");
    }

    public static synchronized MifareDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MifareDbHelper(context);
        }
        return sInstance;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public int getInt(String key, int def) {
        return (Integer) get(key, def);
    }
}
