package com.vivo.wallet.base.utils;

import android.os.Build;

/** The system ROM version, e.g. 13.0 (property "ro.rom.version"; else derived from the Android version). */
public class RomUtils {
    public static float getRomVersion() {
        String value = SystemPropertiesUtils.get("ro.rom.version", "");
        try {
            if (value != null && !value.isEmpty()) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            LogUtils.w("RomUtils", "bad rom version " + value);
        }
        return Math.max(0, Build.VERSION.SDK_INT - 20);
    }
}
