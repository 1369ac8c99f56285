package com.vivo.wallet.resources.utils;

import android.content.Context;

import com.vivo.wallet.base.utils.SpUtils;

/**
 * Stored state of the "add to desktop" guide strip: when it was last closed, the reminder interval
 * in days (a server setting, default 7), and whether the user already took the guide's action.
 */
public class GuidePrefs {
    static final String KEY_CLOSE_TIME = "com.vivo.wallet.spkey.FLOAT_WIN_CLOSE_TIME";
    static final String KEY_REMIND_INTERVAL = "com.vivo.wallet.spkey.FLOAT_WIN_REMIND_INTERVAL";
    static final String KEY_DISMISSED_SOURCES = "com.vivo.wallet.spkey.FLOAT_WIN_DISMISSED_SOURCES";

    private final Context context;

    public GuidePrefs(Context context) {
        this.context = context;
    }

    public static long getFloatWinCloseTime() {
        return SpUtils.getLong(KEY_CLOSE_TIME, 0L, false);
    }

    public static void setFloatWinCloseTime(long time) {
        SpUtils.putLong(KEY_CLOSE_TIME, time, false);
    }

    public static void recordDismissTime(long time) {
        setFloatWinCloseTime(time);
    }

    /** The reminder interval in days as stored from the server, "7" when none is stored. */
    public static String getFloatWinRemindInterval() {
        return SpUtils.getString(KEY_REMIND_INTERVAL, "7", false);
    }

    public static void setFloatWinRemindInterval(String days) {
        SpUtils.putString(KEY_REMIND_INTERVAL, days, false);
    }

    /** Records that the user took the guide's action from page {@code source}; the guide stays hidden after that. */
    public void dismissForSource(String source) {
        String sources = SpUtils.getString(KEY_DISMISSED_SOURCES, "", false);
        String item = source == null ? "" : source;
        if (!("," + sources + ",").contains("," + item + ",")) {
            sources = sources.isEmpty() ? item : sources + "," + item;
        }
        SpUtils.putString(KEY_DISMISSED_SOURCES, sources, false);
    }

    public void markDismissed(String source) {
        dismissForSource(source);
    }

    public boolean isDismissedForever() {
        return SpUtils.prefs().contains(KEY_DISMISSED_SOURCES);
    }
}
