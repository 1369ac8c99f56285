/*
 * Applies a kit weight to a TextView's current typeface and keeps its family.
 */
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * Font weights given on the kit's 10..100 scale (weight * 10 = CSS weight: 60 -> 600 semibold,
 * 75 -> 750 bold).
 */
public final class VTextWeightUtils {
    private VTextWeightUtils() {
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        // Scales the kit weight to a CSS weight and clamps it to 1..1000. For example, 60 becomes
        // 600 and 200 becomes 1000.
        int w = Math.max(1, Math.min(1000, weight * 10));
        // From API 28, Typeface.create takes an exact weight. Older releases only know bold or
        // normal, so weights of 600 and above map to bold.
        if (Build.VERSION.SDK_INT >= 28) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), w, false));
        } else {
            textView.setTypeface(textView.getTypeface(), w >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 60);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 75);
    }
}
