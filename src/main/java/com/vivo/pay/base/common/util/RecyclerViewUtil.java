package com.vivo.pay.base.common.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list style of the pay pages: no over-scroll glow, no scroll bar, no change animation.
 */
public final class RecyclerViewUtil {
    private RecyclerViewUtil() {
    }

    public static void applyStyle(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setItemAnimator(null);
    }
}
