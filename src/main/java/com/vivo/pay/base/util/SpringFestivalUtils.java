package com.vivo.pay.base.util;

import android.icu.util.ChineseCalendar;

/**
 * Whether today falls in the Spring Festival season: from the 23rd of the last lunar month to the
 * 15th of the first (Lantern Festival), by the Chinese calendar.
 */
public final class SpringFestivalUtils {
    private SpringFestivalUtils() {
    }

    public static boolean isSpringFestivalEvent() {
        ChineseCalendar cal = new ChineseCalendar();
        int month = cal.get(ChineseCalendar.MONTH) + 1;
        boolean leap = cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = cal.get(ChineseCalendar.DAY_OF_MONTH);
        if (leap) {
            return false;
        }
        return (month == 12 && day >= 23) || (month == 1 && day <= 15);
    }
}
