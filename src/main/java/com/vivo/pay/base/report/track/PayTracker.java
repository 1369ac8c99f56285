package com.vivo.pay.base.report.track;

import android.content.Context;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports progress of a pay task (e.g. "7": a card was used) for a card, with an action code.
 */
public final class PayTracker {
    public static final String EVENT_ID = "00100|033";

    private PayTracker() {
    }

    public static void track(String taskType, String cardId, String action, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("task_type", taskType);
        params.put("card_id", cardId);
        params.put("action", action);
        AnalyticsReporter.report(EVENT_ID, params, 1);
    }
}
