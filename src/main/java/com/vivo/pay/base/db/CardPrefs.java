/*
 * Lazily created singleton PreferenceStore on the "card_prefs" file, built from the first context
 * passed. getLong returns def when the key is unset or holds another type.
 */
package com.vivo.pay.base.db;

import android.content.Context;

/**
 * Preferences of the installed cards ("card_prefs"): swipe times, saved card pictures ...
 */
public class CardPrefs extends PreferenceStore {
    private static CardPrefs sInstance;

    private CardPrefs(Context context) {
        super(context, "card_prefs");
    }

    public static synchronized CardPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CardPrefs(context);
        }
        return sInstance;
    }

    public long getLong(String key, long def) {
        return (Long) get(key, def);
    }
}
