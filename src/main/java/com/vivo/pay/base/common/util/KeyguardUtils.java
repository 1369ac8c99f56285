package com.vivo.pay.base.common.util;

import android.content.Context;

/**
 * Whether the lock screen is showing; see {@link DeviceCheckUtil}.
 */
public final class KeyguardUtils {
    private KeyguardUtils() {
    }

    public static boolean isKeyguardLocked(Context context) {
        return DeviceCheckUtil.isKeyguardLocked(context);
    }
}
