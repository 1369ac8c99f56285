package com.vivo.wallet.base.utils;

/**
 * The device's "O status" (system property ro.os.status: the OS edition, e.g. a media edition);
 * null when the system does not tell.
 */
public class DeviceUtils {
    public static String getOStatus() {
        String status = SystemPropertiesUtils.get("ro.os.status", "");
        return status == null || status.isEmpty() ? null : status;
    }

    public static boolean isOStatusMedia() {
        String status = getOStatus();
        return status != null && status.toLowerCase(java.util.Locale.ROOT).contains("media");
    }
}
