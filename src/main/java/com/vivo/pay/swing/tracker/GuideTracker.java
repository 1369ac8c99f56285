package com.vivo.pay.swing.tracker;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

/** Reports a tap on a double-click guide entry, with the entry's title. */
public final class GuideTracker {
    public static final String EVENT_GUIDE_CLICK = "103|024|01|033";

    private GuideTracker() {
    }

    public static void track(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title == null ? "" : title);
        AnalyticsReporter.report(EVENT_GUIDE_CLICK, params, 2);
    }
}
