package com.vivo.wallet.bookkeep.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.vivo.wallet.base.utils.DataCacheUtils;
import com.vivo.wallet.bookkeep.R;

/**
 * Prompts for users who came to the bill editor from another app: the daily-reminder prompt
 * before saving (at most once a week) and the "stay and record" dialog on leaving (at most once
 * a day).
 */
public class ThirdPartyEntryHelper {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Written by the editor when it shows the daily-reminder dialog. */
    private static final String KEY_REMIND_SHOWN = "book_keep_show_daily_remind_dia_cache_key";
    private static final String KEY_RETAIN_SHOWN = "third_party_retain_dialog_time";

    /**
     * @param onBack true: the leave (retain) dialog; false: the daily-reminder prompt on save
     */
    public static boolean shouldShowGuide(boolean onBack) {
        long now = System.currentTimeMillis();
        if (onBack) {
            return now - BillingSettings.prefs().getLong(KEY_RETAIN_SHOWN, 0L) > DAY;
        }
        return now - DataCacheUtils.getLong(KEY_REMIND_SHOWN, 0L, true) > 7 * DAY;
    }

    /** Asks whether to keep recording; leaving finishes the activity. */
    public static void showRetainDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BillingSettings.prefs().edit().putLong(KEY_RETAIN_SHOWN, System.currentTimeMillis()).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.bookkeep_retain_message)
                .setPositiveButton(R.string.bookkeep_retain_stay, null)
                .setNegativeButton(R.string.bookkeep_retain_leave, (d, which) -> activity.finish())
                .show();
    }
}
