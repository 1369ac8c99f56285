/*
 * Keeps, per key, the time of the last tap that was not fast. A tap within 500ms after it counts
 * as fast, and only non-fast taps are recorded. Keys can be strings, view ids or a shared default.
 */
package com.vivo.pay.base.common.util;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against double taps: a second tap on the same key within {@link #INTERVAL_MS} counts as
 * fast. FastClickUtils delegates here.
 */
public final class ClickUtils {
    public static final long INTERVAL_MS = 500L;
    private static final String DEFAULT_KEY = "_default";
    /**
     * Entries are never removed, so one entry remains for each distinct key used.
     */
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick(String key) {
        String k = key == null ? DEFAULT_KEY : key;
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(k);
        // Because a fast tap does not move the stored time, taps at 1000, 1400 and 1600ms give
        // fast, then not fast (600 ≥ 500). The now - last >= 0 check treats a stored time in the
        // future as not fast.
        if (last != null && now - last >= 0 && now - last < INTERVAL_MS) {
            return true;
        }
        LAST_CLICKS.put(k, now);
        return false;
    }

    public static boolean isFastClick(View view) {
        // Views share a key when they share an id, e.g. all views without an id.
        return isFastClick(view == null ? DEFAULT_KEY : "view_" + view.getId());
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_KEY);
    }
}
