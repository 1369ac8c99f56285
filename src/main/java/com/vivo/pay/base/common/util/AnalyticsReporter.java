package com.vivo.pay.base.common.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an analytics event (id such as "196|002|01|033", parameters, and type: 1 single/exposure,
 * 2 trace/click). No analytics SDK is part of the app, so events are written to the log under the
 * "Analytics" tag. The other reporter names (AnalyticsUtils, StatisticsUtils) delegate here.
 */
public final class AnalyticsReporter {
    private AnalyticsReporter() {
    }

    public static void report(String eventId, Map<String, String> params, int type) {
        Map<String, String> copy = params == null ? Collections.<String, String>emptyMap()
                : new LinkedHashMap<>(params);
        LogUtil.d("Analytics", "event=" + eventId + " type=" + type + " params=" + copy);
    }
}
