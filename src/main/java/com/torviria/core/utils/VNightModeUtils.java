/*
 * Sets a view's vendor night-mode policy through reflection. Tells from the context's
 * configuration whether the night UI mode is on; a null context counts as day.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** Night-mode helpers. */
public final class VNightModeUtils {
    private VNightModeUtils() {
    }

    public static void setNightMode(View view, int mode) {
        VReflectionUtils.setNightMode(view, mode);
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
