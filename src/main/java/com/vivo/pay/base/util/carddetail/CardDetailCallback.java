package com.vivo.pay.base.util.carddetail;

import android.view.View;

/**
 * Scrolling of a card detail page (the detail sliding over the card).
 */
public interface CardDetailCallback {
    void onScrollStart();

    /** Share of the slide done, 0..1. */
    void onScrollProgress(float progress);

    void onScrollChanged(View scrollView, int l, int t, int oldL, int oldT);

    void onScrollStop();

    void onScrollEnd();
}
