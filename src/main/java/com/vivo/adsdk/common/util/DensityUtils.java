/*
 * Converts dp to whole pixels: 10 dp at density 2.75 gives 27.5, rounded to 28.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;

/** dp to px. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
