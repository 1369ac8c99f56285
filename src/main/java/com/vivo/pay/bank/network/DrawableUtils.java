package com.vivo.pay.bank.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/** Outlined rounded backgrounds built from colour resources. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** Fill colour, a 1dp stroke of the stroke colour, and rounded corners (radius in px). */
    public static Drawable createCustomBackground(Context context, int fillColorRes, int strokeColorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, fillColorRes));
        int stroke = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        drawable.setStroke(stroke, ContextCompat.getColor(context, strokeColorRes));
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
