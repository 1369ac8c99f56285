/*
 * Converts dp to px with the system display density. For example, 16 dp at density 2.75 gives 44
 * px; dp2Px rounds the result and dp2PxFloat does not.
 */
package com.torviria.core.utils;

import android.content.res.Resources;

/** dp to px with the system display density. */
public final class VPixelUtils {
    private VPixelUtils() {
    }

    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dp2PxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
