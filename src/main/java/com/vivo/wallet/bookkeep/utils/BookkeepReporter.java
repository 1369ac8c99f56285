/*
 * Builds usage events for the bookkeeping pages and sends them through the wallet reporter. The
 * event type follows from the name alone: a name ending in "_show" is an exposure, any other name
 * is a click. params turns key/value pairs into an ordered map for the event.
 */
package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.report.DataReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Usage events of the bookkeeping pages; sent through the wallet's {@link DataReporter}. */
public class BookkeepReporter {
    /** Sends one event (exposure when its name ends in "_show", else click). */
    public static void report(String event, Map<String, String> params) {
        // A null params map is replaced by an empty one, so the reporter always gets a map.
        DataReporter.report(event, params == null ? new LinkedHashMap<>() : params,
                event.endsWith("_show") ? DataReporter.TYPE_EXPOSURE : DataReporter.TYPE_CLICK);
    }

    static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads the arguments two at a time, and a trailing key without a value is dropped. For
        // example, ("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void reportEvent(String name) {
        // Every named click shares the event "click" and is told apart by its "name" parameter.
        report("click", params("name", name));
    }

    public static void reportResume() {
        report("auto_account_setting_resume", null);
    }

    public static void reportDialogShow() {
        // Sent as an exposure because the name ends in "_show".
        report("auto_account_dialog_show", null);
    }

    public static void reportDialogAction(String button, boolean confirmed) {
        report("auto_account_dialog_click", params("button", button, "confirmed", String.valueOf(confirmed)));
    }

    public static void reportSwitchChange(boolean on, String name) {
        report("switch_change", params("name", name, "status", on ? "1" : "0"));
    }

    public static void reportSwitchClick(boolean on, String name) {
        report("switch_click", params("name", name, "status", on ? "1" : "0"));
    }
}
