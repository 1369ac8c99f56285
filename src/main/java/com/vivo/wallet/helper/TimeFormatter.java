package com.vivo.wallet.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Relative post times of the information feed. */
public class TimeFormatter {

    /**
     * From a millisecond timestamp: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" the
     * same day, "MM-dd" this year, "yyyy-MM-dd" before. Unreadable input gives "".
     */
    public static String formatPostTime(String time) {
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (Exception e) {
            return "";
        }
        if (millis <= 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60_000L) {
            return "刚刚";
        }
        if (diff < 3_600_000L) {
            return diff / 60_000L + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        if (sameDay && diff > 0) {
            return diff / 3_600_000L + "小时前";
        }
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
