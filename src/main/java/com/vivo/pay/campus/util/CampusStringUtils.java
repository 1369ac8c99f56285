package com.vivo.pay.campus.util;

/** String checks of the campus pages. */
public final class CampusStringUtils {

    private CampusStringUtils() {
    }

    /** True when both are null or equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
