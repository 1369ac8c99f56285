package com.vivo.pay.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent values of the pay module (flags, counters, times) in the "vivo_pay_prefs"
 * preferences. {@link #get} returns a value of the default's type; {@link #put} stores by the
 * value's type.
 */
public class PreferenceStore {
    public static final String DEFAULT_FILE = "vivo_pay_prefs";
    private static PreferenceStore sInstance;

    protected final SharedPreferences prefs;

    protected PreferenceStore(Context context, String fileName) {
        this.prefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceStore(context, DEFAULT_FILE);
        }
        return sInstance;
    }

    /** The stored value of key, of def's type (String, Boolean, Integer, Long, Float); def if unset. */
    public Object get(String key, Object def) {
        if (!prefs.contains(key)) {
            return def;
        }
        try {
            if (def instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) def);
            } else if (def instanceof Integer) {
                return prefs.getInt(key, (Integer) def);
            } else if (def instanceof Long) {
                return prefs.getLong(key, (Long) def);
            } else if (def instanceof Float) {
                return prefs.getFloat(key, (Float) def);
            } else if (def == null || def instanceof String) {
                return prefs.getString(key, (String) def);
            }
        } catch (ClassCastException e) {
            return def;
        }
        return prefs.getAll().get(key);
    }

    public Object getValue(String key, Object def) {
        return get(key, def);
    }

    public String getString(String key, String def) {
        Object value = get(key, def);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String key, boolean def) {
        return (Boolean) get(key, def);
    }

    /** Stores value (String, Boolean, Integer, Long, Float; null removes the key). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
