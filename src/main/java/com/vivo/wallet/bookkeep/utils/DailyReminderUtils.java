/*
 * Stores the reminder switch as one boolean in the module preferences; it reads as off until it is
 * first set.
 */
package com.vivo.wallet.bookkeep.utils;

/** The daily "keep your accounts" reminder switch. */
public class DailyReminderUtils {
    private static final String KEY_DAILY_REMINDER = "daily_reminder_enabled";

    public static boolean isDailyReminderEnabled() {
        return BillingSettings.prefs().getBoolean(KEY_DAILY_REMINDER, false);
    }

    public static void setDailyReminderEnabled(boolean enabled) {
        // apply() saves in the background.
        BillingSettings.prefs().edit().putBoolean(KEY_DAILY_REMINDER, enabled).apply();
    }
}
