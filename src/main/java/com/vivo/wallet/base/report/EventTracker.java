/*
 * Forwards tracking calls unchanged to DataReporter's event and spm reporting.
 */
package com.vivo.wallet.base.report;

import java.util.Map;

public class EventTracker {
    public static void track(String eventId, Map<String, String> params, int type) {
        DataReporter.report(eventId, params, type);
    }

    public static void reportSpm(String spm) {
        DataReporter.reportEvent(spm);
    }
}
