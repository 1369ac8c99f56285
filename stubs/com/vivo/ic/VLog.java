// Stand-in for the maker's base library logger (com.vivo.ic.VLog): writes through android.util.Log.
package com.vivo.ic;

import android.util.Log;

public final class VLog {
    private VLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
