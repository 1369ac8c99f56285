package com.vivo.pay.base.util.carddetail;

import android.view.View;

import com.vivo.springkit.nestedScroll.SpringNestedScrollListener;

/**
 * Scrolling of a card page's nested scroll view (the card detail sliding over the card).
 */
public interface CardScrollListener extends SpringNestedScrollListener {
    @Override
    void onScrollChanged(View scrollView, int l, int t, int oldL, int oldT);

    @Override
    void onScrollStart();

    void onScrollReset();

    @Override
    void onScrollEnd();

    /** The card's alpha while the detail covers it (1 = fully shown). */
    void onAlphaChanged(float alpha);
}
