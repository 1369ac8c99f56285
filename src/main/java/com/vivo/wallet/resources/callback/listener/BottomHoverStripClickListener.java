package com.vivo.wallet.resources.callback.listener;

/** Taps on the bottom hover strip. */
public interface BottomHoverStripClickListener {
    void onActionClick();

    void onCloseClick();
}
