/*
 * Asks the application's keyguard service whether the lock screen is currently showing.
 */
package com.vivo.pay.base.util;

import android.app.KeyguardManager;
import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Device state: whether the screen is locked.
 */
public final class StateUtils {
    private StateUtils() {
    }

    public static boolean isLocked() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        // Without the application instance, the device is reported as unlocked.
        if (app == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
