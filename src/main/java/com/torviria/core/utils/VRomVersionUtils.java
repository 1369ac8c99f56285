package com.torviria.core.utils;

import android.content.Context;

/**
 * The vendor ROM (OS) version as a float such as 14.0, read from the "ro.vivo.os.version"
 * property. A device without it (a plain Android host) counts as the newest design level 15.
 */
public final class VRomVersionUtils {
    private static final float DEFAULT_ROM = 15.0f;
    private static Float current;

    private VRomVersionUtils() {
    }

    public static float getCurrentRomVersion() {
        if (current == null) {
            Object v = VReflectionUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Class[]{String.class, String.class}, "ro.vivo.os.version", "");
            float rom = DEFAULT_ROM;
            if (v instanceof String && !((String) v).isEmpty()) {
                try {
                    rom = Float.parseFloat((String) v);
                } catch (NumberFormatException e) {
                    VLogUtils.e("VRomVersionUtils", "bad rom version " + v);
                }
            }
            current = rom;
        }
        return current;
    }

    /** The ROM version the app's design follows: the device's, unless the app pins one in meta-data "torviria.rom.version". */
    public static float getMergedRomVersion(Context context) {
        float rom = getCurrentRomVersion();
        if (context != null) {
            try {
                android.content.pm.ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                if (ai.metaData != null && ai.metaData.containsKey("torviria.rom.version")) {
                    rom = Math.min(rom, ai.metaData.getFloat("torviria.rom.version", rom));
                }
            } catch (Exception ignored) {
                // no meta-data: the device version
            }
        }
        return rom;
    }
}
