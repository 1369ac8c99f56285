/*
 * Forwards each message to android.util.Log at the matching level under "AISdk." plus the given
 * tag, so one prefix filters all SDK output.
 */
package com.vivo.aisdk.support;

import android.util.Log;

/** Logging of the AI SDK (tag prefix "AISdk."). */
public final class LogUtils {
    private static final String PREFIX = "AISdk.";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
