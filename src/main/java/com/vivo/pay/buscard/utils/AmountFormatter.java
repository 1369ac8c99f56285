package com.vivo.pay.buscard.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts in yuan for the bus-card pages (two decimals), and two small lookups they share. */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** 50f gives "50.00", 0.5f gives "0.50". */
    public static String format(float yuan) {
        return new BigDecimal(Float.toString(yuan)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getMessage(Context context, int resId) {
        return context == null || resId == 0 ? "" : context.getString(resId);
    }

    /** The id the server knows this device by (Settings.Secure.ANDROID_ID), "" when unknown. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
