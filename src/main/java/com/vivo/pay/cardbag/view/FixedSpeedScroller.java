package com.vivo.pay.cardbag.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager scroller whose scroll duration is scaled by a factor (1 = the pager's own speed). */
public class FixedSpeedScroller extends Scroller {
    private double scrollFactor = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(double factor) {
        this.scrollFactor = factor <= 0 ? 1 : factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
