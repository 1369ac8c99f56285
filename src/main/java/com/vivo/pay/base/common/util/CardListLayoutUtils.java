package com.vivo.pay.base.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Layout of the card pages: side padding of the card pager (so neighbouring cards peek in) and the
 * width of the list under it.
 */
public final class CardListLayoutUtils {
    private static final int KEY_PAGER_PADDING = 0x7f0fff02;

    private CardListLayoutUtils() {
    }

    public static void setPagerPadding(Activity activity, ViewPager2 pager, int padding) {
        if (pager == null) {
            return;
        }
        pager.setTag(KEY_PAGER_PADDING, padding);
        View inner = pager.getChildAt(0);
        if (inner instanceof RecyclerView) {
            inner.setPadding(padding, inner.getPaddingTop(), padding, inner.getPaddingBottom());
            ((RecyclerView) inner).setClipToPadding(false);
        }
        pager.setOffscreenPageLimit(1);
    }

    public static void setRecyclerWidth(Activity activity, RecyclerView recyclerView, int width) {
        if (recyclerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (lp != null && width > 0) {
            lp.width = width;
            recyclerView.setLayoutParams(lp);
        }
    }

    /** Applies the pager padding set last again and lays the pager out anew (after a size change). */
    public static void resetPagerLayout(Activity activity, ViewPager2 pager) {
        if (pager == null) {
            return;
        }
        Object padding = pager.getTag(KEY_PAGER_PADDING);
        if (padding instanceof Integer) {
            setPagerPadding(activity, pager, (Integer) padding);
        }
        pager.requestLayout();
    }
}
