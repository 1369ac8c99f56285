/*
 * Holds two device identifiers for SDK requests. init reads the IMEI once through
 * TelephonyManager, and getEmmcId reads the eMMC CID from sysfs on its first call and caches it.
 * Each returns an empty string when its identifier cannot be read, never null.
 */
package com.vivo.aisdk.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identifiers sent with SDK requests: the IMEI (needs the phone-state privilege; empty
 * without it) and the eMMC CID read from sysfs (empty where not readable). Read once at
 * {@link #init(Context)}.
 */
public final class HttpParamsUtils {
    private static final String TAG = "HttpParamsUtils";
    /**
     * Starts empty, so getImei returns "" before init has run.
     */
    private static volatile String imei = "";
    private static volatile String emmcId;

    private HttpParamsUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei throws SecurityException without the phone-state privilege; that and any
            // other failure are caught below and leave the IMEI empty.
            String id = tm == null ? null : tm.getImei();
            imei = id == null ? "" : id;
        } catch (Exception e) {
            LogUtils.w(TAG, "no imei: " + e.getMessage());
            imei = "";
        }
    }

    public static String getImei() {
        return imei;
    }

    public static String getEmmcId() {
        // Null means not read yet; a failed read caches "", so the file is not tried again after
        // that.
        if (emmcId == null) {
            String id = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"));
                String line = reader.readLine();
                id = line == null ? "" : line.trim();
            } catch (Exception e) {
                LogUtils.d(TAG, "no emmc id: " + e.getMessage());
            } finally {
                IOUtils.closeQuietly(reader);
            }
            emmcId = id;
        }
        return emmcId;
    }
}
