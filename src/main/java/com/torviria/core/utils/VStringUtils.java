package com.torviria.core.utils;

/** Small string helpers. */
public final class VStringUtils {
    private VStringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The int inside an Integer result (of a reflective call), else the fallback. */
    public static int safeUnboxInteger(Object value, int fallback) {
        return value instanceof Integer ? (Integer) value : fallback;
    }
}
