package com.vivo.pay.base.common.util;

/**
 * Number parsing with a fallback.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The integer the text gives, or def when it is empty or no integer. */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
