package com.vivo.pay.base.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.pay.base.common.util.LogUtil;

/**
 * Lock screen verification: confirming the user by the device credential, or dismissing the
 * keyguard.
 */
public final class KeyguardHelper {
    /** Request code of the credential confirmation started by {@link #startVerify}. */
    public static final int REQUEST_CODE_VERIFY = 0x5a1;

    private KeyguardHelper() {
    }

    private static KeyguardManager keyguard(Context context) {
        return context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /** The user can be asked for the credential right away: a secured device that is unlocked. */
    public static boolean shouldVerifyDirectly(Context context) {
        KeyguardManager km = keyguard(context);
        return km != null && km.isDeviceSecure() && !km.isKeyguardLocked();
    }

    /**
     * Asks for the device credential (result to the activity with {@link #REQUEST_CODE_VERIFY});
     * a device without one has nothing to confirm.
     */
    @SuppressWarnings("deprecation")
    public static void startVerify(Activity activity) {
        KeyguardManager km = keyguard(activity);
        if (km == null || !km.isDeviceSecure()) {
            LogUtil.i("KeyguardHelper", "no device credential to verify");
            return;
        }
        Intent intent = km.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_VERIFY);
        }
    }

    public static void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        KeyguardManager km = keyguard(activity);
        if (km != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            km.requestDismissKeyguard(activity, callback);
        }
    }
}
