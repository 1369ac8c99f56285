/*
 * Shows the bill editor's first-use guide as a non-cancellable dialog, keeps it in one shared
 * helper, and stores the user's choice in the bookkeeping preferences. needShowGuide stays true
 * until the confirm button is pressed. Only that button writes both flags and applies the daily
 * reminder setting. The dialog field lets showGuide skip a second dialog while one is still up.
 */
package com.vivo.wallet.bookkeep.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.vivo.wallet.bookkeep.R;

/**
 * First-use guide of the bill editor. It is shown before the first save; its check box turns
 * the daily reminder on. After it was closed once it is not shown again.
 */
public class BookKeepGuideHelper {
    private static final String KEY_GUIDE_SHOWN = "bookkeep_guide_shown";
    private static final String KEY_DAILY_NOTIFY_CHECKED = "bookkeep_guide_daily_notify_checked";
    /**
     * Double-checked locking: the volatile field makes the finished instance visible to other
     * threads without holding the lock on every call.
     */
    private static volatile BookKeepGuideHelper sInstance;
    private AlertDialog dialog;

    public static BookKeepGuideHelper getInstance() {
        if (sInstance == null) {
            synchronized (BookKeepGuideHelper.class) {
                if (sInstance == null) {
                    sInstance = new BookKeepGuideHelper();
                }
            }
        }
        return sInstance;
    }

    public static boolean needShowGuide() {
        return !BillingSettings.prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    /** Whether the user left the guide's daily-reminder box checked. */
    public static boolean isDailyNotifyChecked() {
        return BillingSettings.prefs().getBoolean(KEY_DAILY_NOTIFY_CHECKED, false);
    }

    public void showGuide(Activity activity, String comeFrom) {
        // A guide that is still showing blocks a new one only while its owner activity is alive; a
        // dialog left over from a destroyed activity does not block it.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing()
                && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isDestroyed())) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.bookkeep_guide_dialog, null);
        final CheckBox dailyCheck = content.findViewById(R.id.bookkeep_guide_daily_check);
        // The box starts checked, so pressing confirm without touching it turns the daily reminder
        // on.
        dailyCheck.setChecked(true);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.bookkeep_guide_title)
                .setView(content)
                .setPositiveButton(R.string.bookkeep_guide_confirm, (d, which) -> {
                    boolean checked = dailyCheck.isChecked();
                    BillingSettings.prefs().edit().putBoolean(KEY_GUIDE_SHOWN, true)
                            .putBoolean(KEY_DAILY_NOTIFY_CHECKED, checked).apply();
                    DailyReminderUtils.setDailyReminderEnabled(checked);
                    BookkeepReporter.report("bill_guide_confirm",
                            BookkeepReporter.params("from", String.valueOf(comeFrom), "daily", checked ? "1" : "0"));
                })
                .setCancelable(false)
                .setOnDismissListener(d -> {
                    // Clears the field only when the dismissed dialog is still the current one, so
                    // a late dismiss of an older dialog cannot drop a newer one.
                    if (dialog == d) {
                        dialog = null;
                    }
                })
                .create();
        // The owner is what the guard in showGuide checks for destruction.
        dialog.setOwnerActivity(activity);
        dialog.show();
        // The name ends in "_show", so this is sent as an exposure; a null comeFrom is reported as
        // the text "null".
        BookkeepReporter.report("bill_guide_show", BookkeepReporter.params("from", String.valueOf(comeFrom)));
    }
}
