package com.vivo.wallet.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour and icon tint; the other status bar names of the app delegate here. */
public class StatusBarUtils {
    private static boolean sLightIconsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /** Re-reads what the system supports (dark status bar icons need Android 6). */
    public static void init() {
        sLightIconsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Paints the status bar with {@code color}; with {@code darkIcons} the icons are drawn dark
     * (for a light background), else light.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setDarkIcons(activity, darkIcons);
    }

    public static void setDarkIcons(Activity activity, boolean darkIcons) {
        if (!sLightIconsSupported || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the content draw under a transparent status bar, icons dark. */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT, true);
    }

    /** The default wallet status bar: white with dark icons. */
    public static void applyStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE, true);
    }
}
