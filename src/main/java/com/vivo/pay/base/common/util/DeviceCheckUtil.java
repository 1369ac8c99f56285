package com.vivo.pay.base.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Device state checks used before a verification: keyguard, screen, fingerprint sensor kind.
 */
public final class DeviceCheckUtil {
    private DeviceCheckUtil() {
    }

    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * True on devices with a fingerprint sensor in the front (display) side, which the pay pages
     * verify through their own fingerprint dialog: the system property
     * "persist.vivo.fingerprint.front" is set and not "false", as the fingerprint page reads it.
     */
    public static boolean isCustomFingerDevice(Context context) {
        if (context == null || !context.getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT)) {
            return false;
        }
        return !"false".equals(ActivityNavigator.getSystemProperty("persist.vivo.fingerprint.front", "false"));
    }
}
