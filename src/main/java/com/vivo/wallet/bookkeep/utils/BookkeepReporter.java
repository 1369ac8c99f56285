package com.vivo.wallet.bookkeep.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage events of the bookkeeping pages. An event is a name plus key/value parameters; it is
 * written to the module log, which is where the wallet collects its usage records.
 */
public class BookkeepReporter {
    private static final String TAG = "BookkeepReporter";

    /** Writes one event. Every other report method of the module comes here. */
    public static void report(String event, Map<String, String> params) {
        BookKeepLog.i(TAG, "event=" + event + " params=" + (params == null ? "{}" : params.toString()));
    }

    static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void reportEvent(String name) {
        report("click", params("name", name));
    }

    public static void reportResume() {
        report("auto_account_setting_resume", null);
    }

    public static void reportDialogShow() {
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
