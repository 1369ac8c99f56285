/*
 * Returns resource strings for the car-key pages, plain or formatted; a null context yields ""
 * instead of an exception.
 */
package com.vivo.pay.carkey.util;

import android.content.Context;

/** Reads strings of the car-key pages; a missing context gives "". */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        if (context == null) {
            return "";
        }
        // The args fill the string's format placeholders in order.
        return context.getString(resId, args);
    }
}
