/*
 * Reads the line-1 number from TelephonyManager and removes spaces and a leading "+86". It returns
 * "" for a null context, for missing permissions, when no number is reported, or on a
 * SecurityException.
 */
package com.vivo.pay.mifare.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/** The phone's own number, when the SIM gives it and the app may read it; "" otherwise. */
public final class MobileNumberUtils {

    private MobileNumberUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getMobileNumber(Context context) {
        if (context == null) {
            return "";
        }
        // Either permission is enough to attempt the read.
        boolean allowed = context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!allowed) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) {
                return "";
            }
            number = number.replace(" ", "");
            // Spaces are removed first so the prefix test can match: "+86 12 34" becomes "+861234"
            // and then "1234".
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
