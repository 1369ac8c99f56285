package com.vivo.wallet.bookkeep.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of automatic bookkeeping ("smart bill"), stored in the module preferences.
 * Source ids: 0 auto record, 1 reminder, 2 (unused), 4 AI recognition, 5 bill reminder.
 */
public class AutoAccountUtils {
    private static final String KEY_ENABLED = "auto_account_enabled";
    private static final String KEY_SWITCH_PREFIX = "auto_account_switch_";
    private static final String KEY_PENDING_PREFIX = "auto_account_pending_";
    private static final String KEY_STATUS = "auto_account_status";
    private static final String KEY_STATUS_SOURCE = "auto_account_status_source";
    static final String KEY_NOTICE_STATE = "auto_account_notice_state";
    static final String KEY_REMIND_FLAG = "auto_bill_remind_flag";
    private static final String KEY_REMINDER_OPEN = "auto_account_reminder_open";

    private static SharedPreferences prefs() {
        return BillingSettings.prefs();
    }

    /** Master switch of automatic bookkeeping. */
    public static boolean isAutoAccountEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static boolean isAutoAccountOn() {
        return isAutoAccountEnabled();
    }

    /** Turns the master switch on or off; true when the value was written. */
    public static boolean setEnabled(Context context, boolean enabled) {
        return prefs().edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    public static void enableAutoAccount(Context context, boolean enabled) {
        setEnabled(context, enabled);
    }

    public static boolean isSwitchOpen(int sourceId) {
        return prefs().getBoolean(KEY_SWITCH_PREFIX + sourceId, false);
    }

    /** Flips the stored state of one switch. */
    public static void toggleSwitch(int sourceId) {
        boolean open = isSwitchOpen(sourceId);
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_SWITCH_PREFIX + sourceId, !open);
        // Turning a source on leaves it pending until the notification prompt has been answered.
        if (!open) {
            editor.putBoolean(KEY_PENDING_PREFIX + sourceId, true);
        }
        editor.apply();
    }

    public static boolean isPending(int sourceId) {
        return prefs().getBoolean(KEY_PENDING_PREFIX + sourceId, false);
    }

    public static void clearPending(int sourceId) {
        prefs().edit().remove(KEY_PENDING_PREFIX + sourceId).apply();
    }

    /** Notification state of automatic bills: "1" on, "0" off (default). */
    public static String getStateValue() {
        return prefs().getString(KEY_NOTICE_STATE, "0");
    }

    public static void setStateValue(String state) {
        prefs().edit().putString(KEY_NOTICE_STATE, state).apply();
    }

    /** Records the status the settings page has just shown. */
    public static void saveState(boolean status) {
        prefs().edit().putBoolean(KEY_STATUS, status).apply();
    }

    /** Records the shown status together with where it came from (null: the page itself). */
    public static void saveState(boolean status, String source) {
        prefs().edit().putBoolean(KEY_STATUS, status)
                .putString(KEY_STATUS_SOURCE, source == null ? "page" : source).apply();
    }

    /** Server remind flag of automatic bills: "1" on, "0" off (default). */
    public static String getRemindOpenFlag() {
        return prefs().getString(KEY_REMIND_FLAG, "0");
    }

    public static void setRemindOpenFlag(String flag) {
        prefs().edit().putString(KEY_REMIND_FLAG, flag).apply();
    }

    public static void setReminderOpen(boolean open) {
        prefs().edit().putBoolean(KEY_REMINDER_OPEN, open).apply();
    }

    /** Reminders are written to the calendar, so they need a calendar provider on the device. */
    public static boolean isReminderAvailable(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().resolveContentProvider("com.android.calendar", 0) != null;
    }

    /** Applies the reminder switch; turning it on fails (false) where reminders are unavailable. */
    public static boolean applyReminderSwitch(Context context, boolean open) {
        if (open && !isReminderAvailable(context)) {
            setReminderOpen(false);
            return false;
        }
        setReminderOpen(open);
        return true;
    }
}
