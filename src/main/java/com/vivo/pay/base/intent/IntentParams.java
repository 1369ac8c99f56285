/*
 * Wraps an intent and serves typed reads of its parameters. Extras are read first, and when an
 * extra is absent the query parameter of the same name in the intent's URI is used. Number,
 * boolean and string getters turn a value of another type into text and parse it. When a value is
 * missing or cannot be parsed, the caller's default is returned. Parcelable, Serializable and list
 * getters only look at the extras.
 */
package com.vivo.pay.base.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads the parameters a page was opened with: the intent's extras, and for a string also the
 * query parameter of the intent's URI (deep links). Missing values give the default (or null).
 */
public class IntentParams {
    private final Intent intent;
    private final Bundle extras;

    public IntentParams(Intent intent) {
        this.intent = intent;
        Bundle b = null;
        try {
            // getExtras unparcels the bundle, and that can throw when the bundle holds classes
            // this app cannot load.
            b = intent == null ? null : intent.getExtras();
        } catch (RuntimeException e) {
            // A malformed parcel (unknown class) leaves the extras unreadable.
            b = null;
        }
        // extras is never null, so no getter needs a null check.
        this.extras = b == null ? new Bundle() : b;
    }

    public String getAction() {
        return intent == null ? null : intent.getAction();
    }

    public boolean hasKey(String key) {
        // A key is also present when it appears only in the URI query.
        return extras.containsKey(key) || queryParameter(key) != null;
    }

    private String queryParameter(String key) {
        Uri data = intent == null ? null : intent.getData();
        // getQueryParameter throws for URIs that are not hierarchical, such as "mailto:", so those
        // give null.
        if (data == null || !data.isHierarchical() || key == null) {
            return null;
        }
        return data.getQueryParameter(key);
    }

    public String getString(String key) {
        Object value = extras.get(key);
        if (value != null) {
            // Extras of any type come back as text; an Integer 5 gives "5". An extra wins over a
            // query parameter of the same name.
            return String.valueOf(value);
        }
        return queryParameter(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getStringExtra(String key) {
        return getString(key);
    }

    public int getInt(String key, int def) {
        Object value = extras.get(key);
        if (value instanceof Number) {
            // A Long or Double extra is narrowed, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        String s = value != null ? String.valueOf(value) : queryParameter(key);
        try {
            // Text is trimmed before parsing, so " 7 " gives 7, and "abc" gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = value != null ? String.valueOf(value) : queryParameter(key);
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = extras.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value != null ? String.valueOf(value) : queryParameter(key);
        // Any text other than "true", in any case, gives false rather than def; "yes" gives false.
        return s == null ? def : Boolean.parseBoolean(s.trim());
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key) {
        Object value = extras.get(key);
        // An extra of another type gives null, not an exception.
        return value instanceof Parcelable ? (T) value : null;
    }

    public <T extends Parcelable> T getParcelableExtra(String key) {
        return getParcelable(key);
    }

    public Serializable getSerializable(String key) {
        Object value = extras.get(key);
        return value instanceof Serializable ? (Serializable) value : null;
    }

    /** The extra under key, whatever its type. */
    public Object getObject(String key) {
        return extras.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getArrayList(String key) {
        Object value = extras.get(key);
        // Only the list type is checked, not the type of its elements.
        return value instanceof ArrayList ? (ArrayList<T>) value : null;
    }

    /** The extras themselves. */
    public Bundle getExtras() {
        // The bundle is the same object, so changes to it show in later reads.
        return extras;
    }

    public Bundle getBundle() {
        return extras;
    }

    /** A copy of the extras, to pass on to the next page. */
    public Bundle toBundle() {
        // The copy is shallow: the values inside are shared with the original.
        return new Bundle(extras);
    }
}
