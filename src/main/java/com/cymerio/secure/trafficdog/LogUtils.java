package com.cymerio.secure.trafficdog;

import android.util.Log;

/** Logging of the traffic-dog recorder itself (kept out of the recordings by its tag). */
final class LogUtils {
    private LogUtils() {
    }

    static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
