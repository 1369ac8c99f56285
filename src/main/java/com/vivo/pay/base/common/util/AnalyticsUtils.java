/*
 * Three more entry points that all pass the event id, raw parameter map and type unchanged to
 * AnalyticsReporter.report, which logs them.
 */
package com.vivo.pay.base.common.util;

import java.util.Map;

/**
 * Another name of {@link AnalyticsReporter}.
 */
public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    /**
     * The raw Map goes through an unchecked conversion. A null map is logged as empty by the
     * reporter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void report(String eventId, Map params, int type) {
        AnalyticsReporter.report(eventId, params, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void reportEvent(String eventId, Map params, int type) {
        AnalyticsReporter.report(eventId, params, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void trackEvent(String eventId, Map params, int type) {
        AnalyticsReporter.report(eventId, params, type);
    }
}
