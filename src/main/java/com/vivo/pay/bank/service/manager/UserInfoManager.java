/*
 * Holds one private SharedPreferences file with two booleans behind a lazily created singleton.
 * setUserInfo writes both values in one edit, the getters return false when nothing is stored, and
 * clearUserInfo empties the file.
 */
package com.vivo.pay.bank.service.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Real-name and identification state of the signed-in user for vendor TSM clients, kept in
 * SharedPreferences while the vendor service runs.
 */
public final class UserInfoManager {

    private static final String PREFS = "bank_vendor_user_info";
    private static final String KEY_REAL_NAME = "real_name";
    private static final String KEY_IDENTIFICATION = "identification";
    /**
     * The volatile field lets the double-checked creation in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile UserInfoManager instance;

    private final SharedPreferences prefs;

    private UserInfoManager(Context context) {
        // Uses the application context, so the singleton keeps no activity alive; contexts passed
        // to later getInstance calls are ignored.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager(context);
                }
            }
        }
        return instance;
    }

    public void setUserInfo(boolean realName, boolean identification) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putBoolean(KEY_REAL_NAME, realName).putBoolean(KEY_IDENTIFICATION, identification).apply();
    }

    public boolean isRealName() {
        return prefs.getBoolean(KEY_REAL_NAME, false);
    }

    public boolean isIdentification() {
        return prefs.getBoolean(KEY_IDENTIFICATION, false);
    }

    public boolean hasUserInfo() {
        // Both keys are always written together, so the presence of the real-name key stands for
        // both values.
        return prefs.contains(KEY_REAL_NAME);
    }

    public void clearUserInfo() {
        prefs.edit().clear().apply();
    }
}
