/*
 * Collects the analytics key/values of one exposure in insertion order, plus a debug text;
 * toString joins both for logging.
 */
package com.vivo.expose.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The analytics key/values reported when an item is exposed, and a debug description. */
public class ExposeAppData {
    private final Map<String, String> analytics = new LinkedHashMap<>();
    private String debugDescribe;

    public void putAnalytics(String key, String value) {
        // A null key is dropped and a null value is stored as "", so putAnalytics never stores
        // null.
        if (key != null) {
            analytics.put(key, value == null ? "" : value);
        }
    }

    public Map<String, String> getAnalytics() {
        return analytics;
    }

    public void setDebugDescribe(String describe) {
        this.debugDescribe = describe;
    }

    public String getDebugDescribe() {
        return debugDescribe;
    }

    @Override
    public String toString() {
        return "ExposeAppData{" + debugDescribe + ", " + analytics + "}";
    }
}
