package com.torviria.core.utils;

import android.util.Log;

/**
 * Logging of the UI kit. Debug lines are written only while {@link #sIsDebugOn} is set
 * (from the "log.tag.torviria" system property or by the app).
 */
public final class VLogUtils {
    private static final String PREFIX = "torviria.";

    public static boolean sIsDebugOn = Log.isLoggable("torviria", Log.DEBUG);

    private VLogUtils() {
    }

    public static void d(String tag, String msg) {
        if (sIsDebugOn) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d("VLog", msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e("VLog", msg);
    }
}
