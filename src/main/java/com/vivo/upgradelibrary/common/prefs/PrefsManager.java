/*
 * Stores ints and longs for the upgrade library through one shared instance. Before init, each put
 * goes to an in-memory map; after init, reads and writes go to SharedPreferences. Values held in
 * memory are not copied over when init runs, so they can no longer be read afterwards.
 */
package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The upgrade library's preferences (SharedPreferences "vivo_upgrade_prefs" once
 * {@link #init(Context)} ran; kept in memory before). A missing long reads as -1.
 */
public final class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();
    private volatile SharedPreferences prefs;
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Taking the application context keeps the preferences from holding an activity; calling
        // init again only replaces the reference.
        INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        if (prefs != null) {
            return prefs.getInt(key, def);
        }
        Object v = memory.get(key);
        // A key stored with the other type reads as def here, e.g. a long put under a key that
        // getInt then reads.
        return v instanceof Integer ? (Integer) v : def;
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long def) {
        if (prefs != null) {
            return prefs.getLong(key, def);
        }
        Object v = memory.get(key);
        return v instanceof Long ? (Long) v : def;
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }
}
