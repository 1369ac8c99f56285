package com.vivo.upgradelibrary.common.log;

import android.util.Log;

/** Logging of the upgrade library (tag prefix "Upgrade."). */
public final class UpgradeLog {
    private UpgradeLog() {
    }

    public static void d(String tag, String msg) {
        Log.d("Upgrade." + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e("Upgrade." + tag, String.valueOf(msg), tr);
    }
}
