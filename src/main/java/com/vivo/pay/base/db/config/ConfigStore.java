/*
 * Reads and writes the server's configuration dictionary in the "app_config_dict" shared
 * preferences. While no application instance exists, it reads and writes a map in memory instead.
 * getString and getConfig are the same lookup as getValue.
 */
package com.vivo.pay.base.db.config;

import android.text.TextUtils;

import com.vivo.pay.base.http.entities.DickeyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's configuration dictionary (texts and limits such as "vivoPayCardNum"), kept in the
 * "app_config_dict" preferences. A missing key gives null.
 */
public class ConfigStore {
    private static final String PREFS = "app_config_dict";
    private static final ConfigStore INSTANCE = new ConfigStore();
    private final Map<String, String> memory = new HashMap<>();

    protected ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static android.content.SharedPreferences prefs() {
        com.vivo.pay.base.VivoNfcPayApplication app = com.vivo.pay.base.VivoNfcPayApplication.getInstance();
        // Returns null when there is no application instance yet, which sends callers to the
        // memory map.
        return app == null ? null : app.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    public synchronized String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        android.content.SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, null) : memory.get(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getConfig(String key) {
        return getValue(key);
    }

    public synchronized void saveValue(DickeyValue value) {
        if (value == null || TextUtils.isEmpty(value.dictKey)) {
            return;
        }
        android.content.SharedPreferences sp = prefs();
        if (sp != null) {
            // apply writes to disk in the background. A null dictValue removes the key, which then
            // reads back as null.
            sp.edit().putString(value.dictKey, value.dictValue).apply();
        } else {
            memory.put(value.dictKey, value.dictValue);
        }
    }
}
