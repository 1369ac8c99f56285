package com.vivo.pay.base.util.carddetail;

import android.view.View;

import com.vivo.springkit.nestedScroll.SpringNestedScrollListener;

/**
 * Scrolling of a card detail page (the detail sliding over the card).
 */
public interface CardDetailCallback extends SpringNestedScrollListener {
    @Override
    void onScrollStart();

    /** Share of the slide done, 0..1. */
    @Override
    void onScrollProgress(float progress);

    @Override
    void onScrollChanged(View scrollView, int l, int t, int oldL, int oldT);

    @Override
    void onScrollStop();

    @Override
    void onScrollEnd();
}
