/*
 * Renders the four book-keeping widget types into RemoteViews from a WidgetDataResult. One private
 * preferences file serves both as a JSON cache of the last answer per type and as a record of
 * which type each widget id shows. Taps on a widget arrive as broadcasts to its provider class and
 * are routed to handleAction, which opens a screen or queues a fetch through
 * WidgetJobIntentService. updateWidgets accepts a null result and then draws zero amounts, so a
 * widget can be drawn before any data exists and drawn again later from cached data.
 */
package com.vivo.wallet.appwidget.helper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.R;
import com.vivo.wallet.appwidget.WidgetJobIntentService;
import com.vivo.wallet.appwidget.bean.WidgetDataResult;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bookkeep.NotesBillEditActivity;
import com.vivo.wallet.bookkeep.activity.BookKeepMainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Draws the book-keeping widgets (type "1" day 2x2, "2" month 2x2, "3" day histogram, "4" month
 * histogram), keeps the last server answer per type, starts fetches and handles widget taps.
 */
public class WidgetUpdateHelper {
    private static final String TAG = "WidgetUpdateHelper";
    private static final String PREFS = "bookkeep_widget_cache";
    public static final String ACTION_ADD_BILL = "com.vivo.wallet.action.WIDGET_ADD_BILL";
    public static final String ACTION_OPEN_BILLS = "com.vivo.wallet.action.WIDGET_OPEN_BILLS";
    public static final String ACTION_REFRESH = "com.vivo.wallet.action.WIDGET_REFRESH";
    /**
     * Fixed to US symbols so amounts use '.' for decimals and ',' for grouping whatever the device
     * locale; for example, 1234.5 becomes 1,234.50.
     */
    private static final DecimalFormat AMOUNT = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Shared by both key families: response_<type> for cached JSON and widget_<id> for each
     * widget's type.
     */
    private static SharedPreferences prefs() {
        return BaseLib.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppWidgetManager getAppWidgetManager(Context context) {
        return AppWidgetManager.getInstance(context);
    }

    /** JSON of the last answer for the type, null before the first one. */
    public static String getCachedResponse(String type) {
        return prefs().getString("response_" + type, null);
    }

    public static void cacheResponse(String type, String json) {
        prefs().edit().putString("response_" + type, json).apply();
    }

    /** The last answer for the type, or null. */
    public static WidgetDataResult loadCachedData(String type) {
        String json = getCachedResponse(type);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, WidgetDataResult.class);
        } catch (Exception e) {
            LogUtils.w(TAG, "bad widget cache for type " + type);
            return null;
        }
    }

    /** Starts a background fetch of the type's data. */
    public static void scheduleFetch(Context context, String type) {
        Intent work = new Intent();
        // The widget type travels to the job service as the component_type extra.
        work.putExtra("component_type", type);
        try {
            WidgetJobIntentService.enqueue(context, work);
        } catch (Exception e) {
            LogUtils.w(TAG, "scheduleFetch failed: " + e.getMessage());
        }
    }

    public static boolean isWidgetAction(String action) {
        return ACTION_ADD_BILL.equals(action) || ACTION_OPEN_BILLS.equals(action) || ACTION_REFRESH.equals(action);
    }

    /** Tap on a widget: add a bill, open the bill page or refresh. */
    public static void handleAction(Context context, String type, Intent intent, String action) {
        if (ACTION_ADD_BILL.equals(action)) {
            Intent edit = new Intent(context, NotesBillEditActivity.class);
            edit.putExtra("come_from", "com.vivo.wallet.appwidget");
            // Needed because the context here is not an Activity, and starting an activity from
            // such a context requires a new task.
            edit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(edit);
        } else if (ACTION_OPEN_BILLS.equals(action)) {
            Intent open = new Intent(context, BookKeepMainActivity.class);
            open.putExtra("bf", "1");
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else if (ACTION_REFRESH.equals(action)) {
            scheduleFetch(context, type);
        }
    }

    /** Forgets the per-widget state of removed widgets. */
    public static void onWidgetsDeleted(int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (int id : appWidgetIds) {
            // Only the per-widget type entries are removed; the cached response for each type
            // stays for remaining or future widgets of that type.
            editor.remove("widget_" + id);
        }
        editor.apply();
    }

    private static PendingIntent actionIntent(Context context, Class<?> provider, String action, int requestCode) {
        Intent intent = new Intent(context, provider);
        intent.setAction(action);
        // Explicit broadcast to the provider class; FLAG_IMMUTABLE is required when targeting
        // Android 12 or later, and FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Class<?> providerOf(String type) {
        if ("2".equals(type)) {
            return com.vivo.wallet.appwidget.WidgetMonthTwoByTwo.class;
        } else if ("3".equals(type)) {
            return com.vivo.wallet.appwidget.DayHistogramWidget.class;
        } else if ("4".equals(type)) {
            return com.vivo.wallet.appwidget.MonthHistogramWidget.class;
        }
        // Type "1" and any unrecognised type fall through to the day 2x2 provider.
        return com.vivo.wallet.appwidget.WidgetDayTwoByTwo.class;
    }

    private static String amountText(String amount) {
        try {
            // Commas are stripped before parsing, so already formatted input such as "1,234.5"
            // reformats to "1,234.50"; null or empty input gives "0.00".
            return AMOUNT.format(TextUtils.isEmpty(amount) ? 0d : Double.parseDouble(amount.replace(",", "")));
        } catch (NumberFormatException e) {
            // Text that still fails to parse is shown unchanged rather than hidden.
            return amount;
        }
    }

    /** Redraws every given widget from the data (null: zero amounts). */
    public static void updateWidgets(Context context, AppWidgetManager manager, int[] ids,
                                     WidgetDataResult result, String type) {
        if (context == null || manager == null || ids == null || ids.length == 0) {
            return;
        }
        // Types 3 and 4 use the histogram layout, and types 2 and 4 use the month title; for
        // example, type 4 is both.
        boolean histogram = "3".equals(type) || "4".equals(type);
        boolean month = "2".equals(type) || "4".equals(type);
        WidgetDataResult.WidgetData data = result != null ? result.getData() : null;
        RemoteViews views = new RemoteViews(context.getPackageName(),
                histogram ? R.layout.bookkeep_widget_histogram : R.layout.bookkeep_widget_2x2);
        views.setTextViewText(R.id.bookkeep_widget_title,
                context.getString(month ? R.string.bookkeep_widget_month_expense : R.string.bookkeep_widget_day_expense));
        views.setTextViewText(R.id.bookkeep_widget_amount, amountText(data != null ? data.getExpense() : null));
        Class<?> provider = providerOf(type);
        views.setOnClickPendingIntent(R.id.bookkeep_widget_add,
                actionIntent(context, provider, ACTION_ADD_BILL, Integer.parseInt(type) * 10 + 1));
        views.setOnClickPendingIntent(R.id.bookkeep_widget_root,
                actionIntent(context, provider, ACTION_OPEN_BILLS, Integer.parseInt(type) * 10 + 2));
        if (histogram) {
            views.setImageViewBitmap(R.id.bookkeep_widget_chart,
                    drawHistogram(data != null ? data.getHistogram() : null));
        } else {
            views.setTextViewText(R.id.bookkeep_widget_income,
                    context.getString(R.string.bookkeep_widget_income_format,
                            amountText(data != null ? data.getIncome() : null)));
        }
        // One RemoteViews instance is pushed to every id, and each id's type is recorded under
        // widget_<id> so that onWidgetsDeleted can clean it up later.
        for (int id : ids) {
            manager.updateAppWidget(id, views);
            prefs().edit().putString("widget_" + id, type).apply();
        }
    }

    /** Bars scaled to the largest amount, one colour, on a transparent 320x120 bitmap. */
    private static Bitmap drawHistogram(List<WidgetDataResult.Bar> bars) {
        // With no bars the bitmap is returned blank rather than null, so the chart area shows an
        // empty transparent image.
        Bitmap bitmap = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        if (bars == null || bars.isEmpty()) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FF3C7BF6"));
        double max = 0;
        double[] values = new double[bars.size()];
        for (int i = 0; i < bars.size(); i++) {
            try {
                // A null amount becomes the text "null", which fails to parse and, like any other
                // unparseable amount, counts as 0.
                values[i] = Double.parseDouble(String.valueOf(bars.get(i).getAmount()).replace(",", ""));
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
            max = Math.max(max, values[i]);
        }
        float slot = 320f / bars.size();
        for (int i = 0; i < values.length; i++) {
            // Heights leave 10 px of headroom, and when the largest value is 0 or less every bar
            // has zero height. For example, 4 bars give 80 px slots, and a bar at half the maximum
            // spans x 16 to 64 and rises 55 px to y 65.
            float height = max <= 0 ? 0 : (float) (values[i] / max * 110f);
            canvas.drawRect(i * slot + slot * 0.2f, 120f - height, (i + 1) * slot - slot * 0.2f, 120f, paint);
        }
        return bitmap;
    }
}
