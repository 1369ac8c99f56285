package com.vivo.pay.bank.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Rounded solid backgrounds built from colour resources (labels, coupons, card rows). */
public final class DrawableFactory {

    /** Corner radius of labels, in dp. */
    private static final float LABEL_RADIUS_DP = 4f;

    private DrawableFactory() {
    }

    static GradientDrawable rounded(Context context, int colorRes, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /** A label background of the colour with small rounded corners. */
    public static Drawable getDrawable(Context context, int colorRes) {
        float radius = LABEL_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        return rounded(context, colorRes, radius);
    }

    /** A row background: normal colour, pressed colour while touched, both with the radius. */
    public static StateListDrawable getStateDrawable(Context context, int normalColorRes, int pressedColorRes, float radius) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(context, pressedColorRes, radius));
        states.addState(new int[]{}, rounded(context, normalColorRes, radius));
        return states;
    }
}
