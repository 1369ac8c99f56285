package com.vivo.pay.base.common.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Hands the scrolling of a pager to the outer nested-scroll layout: the pager's inner list stops
 * nested scrolling and over-scrolling, so the outer layout alone drags and bounces.
 */
public final class NestedScrollHelper {
    private NestedScrollHelper() {
    }

    public static void attach(View scrollLayout, View pager) {
        if (scrollLayout == null || pager == null) {
            return;
        }
        View inner = pager;
        if (pager instanceof ViewPager2 && ((ViewPager2) pager).getChildCount() > 0) {
            inner = ((ViewPager2) pager).getChildAt(0);
        }
        inner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (inner instanceof RecyclerView) {
            inner.setNestedScrollingEnabled(false);
        }
        if (scrollLayout instanceof ViewGroup) {
            ((ViewGroup) scrollLayout).setNestedScrollingEnabled(true);
        }
    }

    public static void bind(View scrollLayout, View pager) {
        attach(scrollLayout, pager);
    }

    public static void bindNestedScroll(View scrollLayout, View pager) {
        attach(scrollLayout, pager);
    }

    public static void setupNestedScroll(View scrollLayout, View pager) {
        attach(scrollLayout, pager);
    }
}
