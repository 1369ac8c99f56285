package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Screen class of the device: large (tablet, unfolded), wide, compact, right-to-left. */
public class DeviceUtils {
    private static Configuration config(Context context) {
        Context c = context == null ? VivoNfcPayApplication.getInstance() : context;
        return c.getResources().getConfiguration();
    }

    public static boolean isLargeScreen(Context context) {
        return config(context).smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen() {
        return isLargeScreen(null);
    }

    /** The current window is at least 600 dp wide (tablets, unfolded, landscape). */
    public static boolean isWideScreen() {
        return config(null).screenWidthDp >= 600;
    }

    /** The current window is narrower than 360 dp (split screen, small phones). */
    public static boolean isCompactMode() {
        return config(null).screenWidthDp < 360;
    }

    /** Wide windows get extra side padding so content does not stretch edge to edge. */
    public static boolean needExtraPadding() {
        return isWideScreen();
    }

    public static boolean isRtl() {
        return config(null).getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
