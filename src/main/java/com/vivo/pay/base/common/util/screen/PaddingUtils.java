package com.vivo.pay.base.common.util.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Side insets of lists on wide windows: content keeps a phone-like width of at most 600dp and the
 * rest is shared as padding on both sides.
 */
public final class PaddingUtils {
    private static final int MAX_CONTENT_DP = 600;

    private PaddingUtils() {
    }

    public static int getInset(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Configuration c = activity.getResources().getConfiguration();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int extraDp = c.screenWidthDp - MAX_CONTENT_DP;
        return extraDp > 0 ? (int) (extraDp * dm.density / 2f) : 0;
    }

    public static void applyInset(RecyclerView recyclerView, int inset) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setPadding(inset, recyclerView.getPaddingTop(), inset, recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
    }
}
