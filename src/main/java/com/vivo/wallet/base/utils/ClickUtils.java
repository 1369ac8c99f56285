package com.vivo.wallet.base.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/** Drops repeated taps; the other click-filter names of the app delegate here. */
public class ClickUtils {
    public static final long FAST_CLICK_INTERVAL = 500L;
    public static final long DOUBLE_CLICK_INTERVAL = 1000L;
    private static final int NO_ID = Integer.MIN_VALUE;
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    /** True when the same id was tapped less than {@code interval} ms ago; otherwise records this tap. */
    public static synchronized boolean isRepeated(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(id);
        if (last != null && now - last >= 0 && now - last < interval) {
            return true;
        }
        LAST_CLICKS.put(id, now);
        return false;
    }

    public static boolean isFastClick() {
        return isRepeated(NO_ID, FAST_CLICK_INTERVAL);
    }

    public static boolean isFastClick(int id) {
        return isRepeated(id, FAST_CLICK_INTERVAL);
    }

    public static boolean isFastDoubleClick(int id) {
        return isRepeated(id, DOUBLE_CLICK_INTERVAL);
    }
}
