package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Display state. */
public final class VDisplayUtils {
    /** Docked side values (as WindowManager's DOCKED_* ): none, top, left, right, bottom. */
    public static final int DOCKED_INVALID = -1;

    private VDisplayUtils() {
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The side the split-screen divider is docked to, from the window manager service; -1 when not split. */
    public static int getCurrentDockedSide(Context context) {
        Object wms = VReflectionUtils.invokeStaticMethod("android.view.WindowManagerGlobal",
                "getWindowManagerService", new Class[0]);
        Object side = VReflectionUtils.invokeMethod(wms, "getDockedStackSide", new Class[0], new Object[0]);
        return side instanceof Integer ? (Integer) side : DOCKED_INVALID;
    }
}
