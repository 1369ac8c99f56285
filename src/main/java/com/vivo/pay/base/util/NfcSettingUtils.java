/*
 * Each switch is a boolean in a private preferences file, read with true as its default, so an
 * unset key or an unreachable store reads as on. The setters write synchronously and then read the
 * key back. The car key switch has a getter only.
 */
package com.vivo.pay.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * The card bag's "verify before use" switches (door cards, campus cards, double-click without
 * password, car keys), kept in the "nfc_card_settings" preferences; all on by default. A setter
 * returns the state now stored.
 */
public final class NfcSettingUtils {
    private static final String PREFS = "nfc_card_settings";
    private static final String KEY_MIFARE = "nfc_mifare_card_setting";
    private static final String KEY_CAMPUS = "nfc_campus_card_setting";
    private static final String KEY_DOUBLE_CLICK = "nfc_double_click_no_pwd_setting";
    private static final String KEY_CARKEY = "nfc_carkey_setting";

    private NfcSettingUtils() {
    }

    /**
     * This is null while the application instance is missing, and both helpers below then answer
     * true.
     */
    private static SharedPreferences prefs() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(String key) {
        SharedPreferences sp = prefs();
        return sp == null || sp.getBoolean(key, true);
    }

    private static boolean set(String key, boolean open) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            // Without a store nothing is written and the switch reports on, even when the request
            // was to turn it off.
            return true;
        }
        // commit writes on the calling thread. Its success flag is ignored; the value read back
        // below is returned instead.
        sp.edit().putBoolean(key, open).commit();
        return sp.getBoolean(key, true);
    }

    public static boolean isNfcMifareCardSettingOpen() {
        return get(KEY_MIFARE);
    }

    public static boolean setNfcMifareCardSettingOpen(boolean open) {
        return set(KEY_MIFARE, open);
    }

    public static boolean isNfcCampusCardSettingOpen() {
        return get(KEY_CAMPUS);
    }

    public static boolean setNfcCampusCardSettingOpen(boolean open) {
        return set(KEY_CAMPUS, open);
    }

    public static boolean isNfcDoubleClickNoPwdSettingOpen() {
        return get(KEY_DOUBLE_CLICK);
    }

    public static boolean setNfcDoubleClickNoPwdSettingOpen(boolean open) {
        return set(KEY_DOUBLE_CLICK, open);
    }

    public static boolean isNfcCarkeySettingOpen() {
        return get(KEY_CARKEY);
    }
}
