package com.vivo.wallet.bookkeep.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;

import java.util.Calendar;

/**
 * Settings and shared flags of the bookkeeping module, kept in the "bookkeep_settings"
 * SharedPreferences file, plus small view helpers of the bill pages.
 */
public class BillingSettings {
    private static final String TAG = "BillingSettings";
    static final String PREFS_NAME = "bookkeep_settings";
    private static final String KEY_BILLING_DISABLED = "billing_disabled";
    private static final String KEY_SMART_BILL_ENABLED = "smart_bill_enabled";
    private static final String KEY_SAVED_BILL_COUNT = "saved_bill_count";
    private static final String KEY_DELETED_BILL_COUNT = "deleted_bill_count";

    /** Whether bookkeeping is allowed on this device (set by the settings page from the server flag). */
    public static boolean sAllowBilling = true;
    /** Default state of bookkeeping when the server gives no flag. */
    public static boolean sDefaultBilling = true;
    /** Editor texts use the theme colour. */
    public static boolean sUseThemeColorText = false;
    /** Smart (automatic) bills need Android 7.1 or later. */
    public static boolean isSmartBillSupported = Build.VERSION.SDK_INT >= 25;
    /** Bar animations of the report page. */
    public static boolean animationEnabled = true;
    /** Set by the report page so the next bar redraw skips its animation. */
    public static boolean skipNextAnimation = false;

    /** The module's preferences file. */
    static SharedPreferences prefs() {
        return BaseLib.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isBillingDisabled() {
        return prefs().getBoolean(KEY_BILLING_DISABLED, false);
    }

    /** Version code of an installed package, -1 when it is not installed. */
    public static long getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Package that started the activity (referrer host or calling package), or null. */
    public static String getReferrer(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (activity.getCallingPackage() != null) {
            return activity.getCallingPackage();
        }
        if (Build.VERSION.SDK_INT >= 22) {
            Uri referrer = activity.getReferrer();
            if (referrer != null) {
                return referrer.getHost();
            }
        }
        return null;
    }

    /** A window smaller than the screen: the activity runs as a floating (small) window. */
    public static boolean isFloatingWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return decor.getWidth() > 0 && decor.getWidth() < metrics.widthPixels
                && decor.getHeight() > 0 && decor.getHeight() < metrics.heightPixels * 0.9f;
    }

    /** Screens narrower than 360 dp get the smaller summary text. */
    public static boolean isSmallScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels / metrics.density < 360;
    }

    /** "14:05" or, in 12-hour mode, "上午9:05" / "下午2:05". */
    public static String formatTime(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
        if (DateFormat.is24HourFormat(context)) {
            return hour + ":" + minuteText;
        }
        return (hour < 12 ? "上午" : "下午") + (hour % 12 == 0 ? 12 : hour % 12) + ":" + minuteText;
    }

    /** Keeps the view above the navigation bar: bottom padding = extra + navigation bar height. */
    public static void applyNavigationBarPadding(View view, int extraPadding) {
        if (view == null) {
            return;
        }
        Resources res = view.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int navHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), navHeight + extraPadding);
    }

    /** Style 0 is bold text, any other style normal. */
    public static void applyTextStyle(TextView textView, int style) {
        if (textView != null) {
            textView.setTypeface(Typeface.create(textView.getTypeface(), style == 0 ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /** Turns the list's over-scroll glow and scroll bars on or off. */
    public static void applyToList(AbsListView listView, boolean enabled) {
        if (listView == null) {
            return;
        }
        listView.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(enabled);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Counts saved bills and refreshes the home-screen widgets. */
    public static void onBillSaved(Context context) {
        SharedPreferences sp = prefs();
        sp.edit().putInt(KEY_SAVED_BILL_COUNT, sp.getInt(KEY_SAVED_BILL_COUNT, 0) + 1).apply();
        refreshBillWidget(context);
    }

    /** Counts deleted bills and refreshes the home-screen widgets. */
    public static void onBillDeleted(Context context) {
        SharedPreferences sp = prefs();
        sp.edit().putInt(KEY_DELETED_BILL_COUNT, sp.getInt(KEY_DELETED_BILL_COUNT, 0) + 1).apply();
        refreshBillWidget(context);
    }

    public static void onNewBillStarted(Context context) {
        BookKeepLog.d(TAG, "new bill editor started");
    }

    /** Records that smart (automatic) bills were turned on from the bill page. */
    public static void onSmartBillEnabled(Context context) {
        prefs().edit().putBoolean(KEY_SMART_BILL_ENABLED, true).apply();
        AutoAccountUtils.enableAutoAccount(context, true);
    }

    /** Asks every bookkeeping widget type (1 day, 2 month, 3 day bars, 4 month bars) to reload. */
    public static void refreshBillWidget(Context context) {
        if (context == null) {
            return;
        }
        for (String type : new String[]{"1", "2", "3", "4"}) {
            WidgetUpdateHelper.scheduleFetch(context.getApplicationContext(), type);
        }
    }
}
