package com.vivo.wallet.bookkeep.chart.github.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves of the chart animations. */
public class Easing {

    /** An easing curve: maps elapsed fraction 0..1 to animated fraction. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Constant speed. */
    public static final EasingFunction Linear = input -> input;
}
