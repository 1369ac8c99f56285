package com.vivo.pay.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts: orientation, form factor and the display-size level.
 */
public final class ScreenUtils {
    /** Font scale thresholds of the display-size levels 1..7. */
    private static final float[] LEVELS = {0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private ScreenUtils() {
    }

    /**
     * Display-size level of the user's font setting: 1 (smallest) .. 7 (largest); 2 is the default
     * size.
     */
    public static int getScreenLevel(Context context) {
        float scale = (context != null ? context.getResources() : Contexts.resources()).getConfiguration().fontScale;
        int level = 1;
        for (float threshold : LEVELS) {
            if (scale - 0.001f > threshold) {
                level++;
            }
        }
        return level;
    }

    /** 0 in portrait, 1 in landscape. */
    public static int getScreenOrientation(Activity activity) {
        Configuration c = (activity != null ? activity.getResources() : Contexts.resources()).getConfiguration();
        return c.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static boolean isFoldable() {
        return DeviceUtils.isFoldableDevice();
    }

    public static boolean isTablet() {
        return DeviceUtils.isPad();
    }
}
