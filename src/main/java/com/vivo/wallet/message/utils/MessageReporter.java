package com.vivo.wallet.message.utils;

import com.vivo.wallet.base.report.DataReporter;

import java.util.HashMap;
import java.util.Map;

/** Events of the message settings page. */
public class MessageReporter {

    /** A "do not disturb" switch changed: its title and the new value ("1" on, "0" off). */
    public static void reportSwitchChange(String title, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("title", String.valueOf(title));
        params.put("status", value);
        DataReporter.report("00031|033", params, DataReporter.TYPE_CLICK);
    }

    /** Same event as {@link #reportSwitchChange}. */
    public static void reportDisturbSwitch(String title, String value) {
        reportSwitchChange(title, value);
    }

    public static void reportPageResume() {
        DataReporter.report("00032|033", new HashMap<>(), DataReporter.TYPE_EXPOSURE);
    }
}
