package com.vivo.pay.base.db;

import android.content.Context;

/**
 * The power-key (double press to pay) settings of the door card module; the same store as
 * {@link MifareDbHelper}.
 */
public final class PowerKeySettings {
    private final MifareDbHelper store;

    private PowerKeySettings(MifareDbHelper store) {
        this.store = store;
    }

    public static PowerKeySettings getInstance(Context context) {
        return new PowerKeySettings(MifareDbHelper.getInstance(context));
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }
}
