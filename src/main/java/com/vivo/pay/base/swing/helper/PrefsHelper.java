/*
 * Reads and writes the swipe helpers' settings through the pay module's PreferenceStore, which is
 * fetched again on each call. String and boolean writes both use the store's put overloads.
 */
package com.vivo.pay.base.swing.helper;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.db.PreferenceStore;

/** The swipe helpers' settings; kept in the pay module's PreferenceStore. */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    /**
     * Looked up on every call rather than cached here.
     */
    private static PreferenceStore store() {
        return PreferenceStore.getInstance(VivoNfcPayApplication.getInstance());
    }

    public static String getString(String key, String def) {
        return store().getString(key, def);
    }

    public static void putString(String key, String value) {
        store().put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        store().put(key, value);
    }
}
