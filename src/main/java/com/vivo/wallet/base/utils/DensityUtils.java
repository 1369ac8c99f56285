/*
 * Converts between dp, sp and pixels with the context's display metrics, and reports the screen
 * size in pixels. Each conversion rounds by adding 0.5 and then truncating.
 */
package com.vivo.wallet.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen density and size helpers; the other density names of the app delegate here. */
public class DensityUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Example at density 2.75: 10 dp gives 27.5 + 0.5 = 28 px. Negative input truncates toward
        // zero, so -10 dp gives -27.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result follows the user's font-size setting as well as the
        // screen density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
