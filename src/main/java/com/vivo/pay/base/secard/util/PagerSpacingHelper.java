package com.vivo.pay.base.secard.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Lets the neighbouring pages of a ViewPager2 peek in by padding its inner list. */
public final class PagerSpacingHelper {
    private PagerSpacingHelper() {
    }

    /** Pads the pages by left and right pixels; 0 and 0 give full-width pages again. */
    public static void setPagePadding(ViewPager2 pager, int left, int right) {
        if (pager == null) {
            return;
        }
        View child = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
        if (child instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) child;
            list.setPadding(left, list.getPaddingTop(), right, list.getPaddingBottom());
            boolean peek = left > 0 || right > 0;
            list.setClipToPadding(!peek);
            if (pager instanceof ViewGroup) {
                pager.setClipChildren(!peek);
            }
        }
    }
}
