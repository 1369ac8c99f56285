package util;

/** Time values stored as text (epoch milliseconds). */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** The number in text, or def when text is empty or not a number. */
    public static long parseLong(String text, long def) {
        if (text == null) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
