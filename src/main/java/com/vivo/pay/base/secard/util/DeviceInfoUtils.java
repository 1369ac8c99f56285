package com.vivo.pay.base.secard.util;

import android.os.Build;

/** Facts about this phone. */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /** The product model of the phone (for example "PD2141"). */
    public static String getProductModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
