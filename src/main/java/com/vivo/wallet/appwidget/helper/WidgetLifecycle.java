/*
 * Keeps a per-type count of placed widgets in a private preferences file and sends a click-type
 * report for each enable or delete event, tagged with the widget type.
 */
package com.vivo.wallet.appwidget.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.report.DataReporter;

import java.util.HashMap;
import java.util.Map;

/** Counts how many widgets of each type are on the desktop and reports adds and removals. */
public class WidgetLifecycle {
    private static final String PREFS = "bookkeep_widget_lifecycle";

    private static SharedPreferences prefs() {
        return BaseLib.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Widgets of the type currently placed. */
    private static int getWidgetCount(String type) {
        return prefs().getInt("count_" + type, 0);
    }

    public static void onWidgetEnabled(String type) {
        prefs().edit().putInt("count_" + type, getWidgetCount(type) + 1).apply();
        report("widget_enabled", type);
    }

    public static void onWidgetDeleted(String type) {
        // Clamped at zero, so a delete that arrives while the count is 0 leaves 0 instead of -1.
        prefs().edit().putInt("count_" + type, Math.max(0, getWidgetCount(type) - 1)).apply();
        report("widget_deleted", type);
    }

    private static void report(String event, String type) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null type into the text "null" rather than putting a null value
        // in the report.
        params.put("component_type", String.valueOf(type));
        DataReporter.report(event, params, DataReporter.TYPE_CLICK);
    }
}
