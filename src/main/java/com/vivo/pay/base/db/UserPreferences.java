package com.vivo.pay.base.db;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences of one signed-in user (by account open id), so users of the same phone don't share
 * them.
 */
public class UserPreferences extends PreferenceStore {
    private static final Map<String, UserPreferences> INSTANCES = new HashMap<>();

    private UserPreferences(Context context, String openId) {
        super(context, "user_prefs_" + Integer.toHexString(String.valueOf(openId).hashCode()));
    }

    public static synchronized UserPreferences getInstance(String openId) {
        String key = openId == null ? "" : openId;
        UserPreferences p = INSTANCES.get(key);
        if (p == null) {
            p = new UserPreferences(VivoNfcPayApplication.getInstance(), key);
            INSTANCES.put(key, p);
        }
        return p;
    }
}
