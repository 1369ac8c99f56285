/*
 * Passes an event id, its parameters and a report type on to DataReporter unchanged.
 */
package com.vivo.wallet.resources.utils;

import com.vivo.wallet.base.report.DataReporter;

import java.util.Map;

public class ReportUtils {
    public static void report(String eventId, Map<String, String> params, int type) {
        DataReporter.report(eventId, params, type);
    }
}
