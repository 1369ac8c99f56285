/*
 * Checks whether the device can verify the user: it needs a secure lock screen and fingerprint
 * hardware. Each call queries the system anew and nothing is cached.
 */
package com.vivo.wallet.base.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the device can verify the user (a secure lock screen, and fingerprint hardware). */
public class TempSecurityChecker {
    private final Context context;

    public TempSecurityChecker(Context context) {
        // The application context is kept, so the checker does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure.
        return km != null && km.isDeviceSecure();
    }

    public boolean hasFingerprintHardware() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /**
     * False unless both the secure lock screen and the fingerprint hardware are present.
     */
    public boolean isAvailable() {
        return isDeviceSecure() && hasFingerprintHardware();
    }
}
