/*
 * Forwards each event report unchanged to AnalyticsReporter.report.
 */
package com.vivo.pay.base.common.util;

import java.util.Map;

/**
 * Another name of {@link AnalyticsReporter}.
 */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    public static void reportEvent(String eventId, Map<String, String> params, int type) {
        AnalyticsReporter.report(eventId, params, type);
    }
}
