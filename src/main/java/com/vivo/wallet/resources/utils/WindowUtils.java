package com.vivo.wallet.resources.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.wallet.base.utils.SystemPropertiesUtils;

/** Window set-up of the bottom-sheet style pages (fingerprint verification). */
public class WindowUtils {
    /** Full width at the bottom, transparent background, the content dimmed behind. */
    public static void setupWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** Height in px of the under-display fingerprint area from the bottom of the screen, 0 if unknown. */
    public static int getUdFingerprintHeight() {
        try {
            return Integer.parseInt(SystemPropertiesUtils.get("persist.sys.fingerprint.sensor.height", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
