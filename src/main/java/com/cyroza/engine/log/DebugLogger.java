package com.cyroza.engine.log;

import android.util.Log;

/** Debug logging of the scan engine, off unless enabled. */
public final class DebugLogger {
    private static final String TAG = "AVLWifi";
    private static volatile boolean enabled;

    private DebugLogger() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
