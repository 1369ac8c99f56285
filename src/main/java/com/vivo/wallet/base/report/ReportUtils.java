/*
 * Forwards an event report with its type to DataReporter.
 */
package com.vivo.wallet.base.report;

public class ReportUtils {
    public static void report(String eventId, int type) {
        DataReporter.report(eventId, type);
    }
}
