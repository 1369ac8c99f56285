package com.vivo.wallet.bookkeep.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.vivo.wallet.bookkeep.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * State of the bill page header: the chosen theme (light or dark card) and the record of
 * bills added this month by hand or automatically.
 */
public class BookKeepHelper {
    private static final String KEY_THEME = "bill_header_theme";
    private static final String KEY_RECORDED = "recorded_bill_times";
    private static final String KEY_PENDING = "pending_bill_count";
    private static final String KEY_RECORD_STATE = "bill_record_state";

    private static SharedPreferences prefs() {
        return BillingSettings.prefs();
    }

    private static boolean isDarkTheme() {
        return prefs().getInt(KEY_THEME, 0) == 1;
    }

    /** Header card background for the current theme. */
    public static int getHeaderBackground(Context context) {
        return isDarkTheme() ? R.drawable.bookkeep_header_bg_dark : R.drawable.bookkeep_header_bg_light;
    }

    public static boolean isDarkBackground(int backgroundRes) {
        return backgroundRes == R.drawable.bookkeep_header_bg_dark;
    }

    public static int getAmountTextColor(Context context) {
        return isDarkTheme() ? Color.WHITE : Color.parseColor("#222222");
    }

    public static int getLabelTextColor(Context context) {
        return isDarkTheme() ? Color.parseColor("#CCFFFFFF") : Color.parseColor("#888888");
    }

    public static int getLoanButtonTextColor(Context context) {
        return isDarkTheme() ? Color.parseColor("#222222") : Color.WHITE;
    }

    /** Name of the current header theme. */
    public static String getThemeName(Context context) {
        return context.getString(isDarkTheme() ? R.string.bookkeep_theme_dark : R.string.bookkeep_theme_light);
    }

    /** Automatic recording is on when both the master switch and the auto-record source are on. */
    public static boolean isAutoRecordEnabled(Context context) {
        return AutoAccountUtils.isAutoAccountEnabled() && AutoAccountUtils.isSwitchOpen(0);
    }

    /** 0 before any bill was recorded, 1 afterwards. */
    public static int getRecordState(Context context) {
        return prefs().getInt(KEY_RECORD_STATE, 0);
    }

    /** Sets the record state from the stored records and drops records of earlier months. */
    public static void syncRecordState(Context context) {
        List<Long> bills = getRecordedBills(context);
        StringBuilder builder = new StringBuilder();
        for (Long time : bills) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(time);
        }
        prefs().edit().putString(KEY_RECORDED, builder.toString())
                .putInt(KEY_RECORD_STATE, bills.isEmpty() && getPendingCount(context) <= 0 ? 0 : 1).apply();
    }

    /** Automatically recorded bills still waiting to be confirmed. */
    public static int getPendingCount(Context context) {
        return prefs().getInt(KEY_PENDING, 0);
    }

    /** Times of the bills recorded in the current month. */
    public static List<Long> getRecordedBills(Context context) {
        List<Long> result = new ArrayList<>();
        String stored = prefs().getString(KEY_RECORDED, "");
        if (TextUtils.isEmpty(stored)) {
            return result;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        for (String item : stored.split(",")) {
            try {
                long value = Long.parseLong(item.trim());
                time.setTimeInMillis(value);
                if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && time.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    result.add(value);
                }
            } catch (NumberFormatException ignored) {
                // a damaged entry is skipped
            }
        }
        return result;
    }

    /** Records a newly added bill. */
    public static void onBillAdded(Context context) {
        String stored = prefs().getString(KEY_RECORDED, "");
        String now = String.valueOf(System.currentTimeMillis());
        prefs().edit().putString(KEY_RECORDED, TextUtils.isEmpty(stored) ? now : stored + "," + now)
                .putInt(KEY_RECORD_STATE, 1).apply();
    }
}
