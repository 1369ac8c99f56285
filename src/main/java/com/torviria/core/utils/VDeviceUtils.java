/*
 * Answers device questions from build fields, a system property read by reflection, the system
 * configuration and the activity's window state. Nothing is cached; each call checks again.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

/** Device kind checks. */
public final class VDeviceUtils {
    private VDeviceUtils() {
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    /** A foldable: the vendor's device-type property says "foldable". */
    public static boolean isFold() {
        // When SystemProperties.get cannot be reached, the reflective call returns null and the
        // device counts as not foldable.
        Object type = VReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[]{String.class, String.class}, "ro.vivo.device.type", "");
        return "foldable".equals(type);
    }

    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // Multi-window mode exists from API 24. Older releases and a null activity give false.
        return activity != null && Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }
}
