package com.vivo.pay.cardbag.report;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics of the card-bag verification settings page. */
public final class CardBagReportUtils {
    public static final String EVENT_VERIFY_PAGE_EXPOSURE = "196|001|02|033";
    public static final String EVENT_VERIFY_SWITCH_CLICK = "196|002|01|033";

    private CardBagReportUtils() {
    }

    /** @param modelType whether the transit/campus rows are shown on this model */
    public static void reportVerifyPageExposure(boolean modelType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("model_type", modelType ? "1" : "0");
        AnalyticsReporter.report(EVENT_VERIFY_PAGE_EXPOSURE, params, 1);
    }

    /**
     * @param itemName the switch's row title
     * @param state    "1" turned on, "0" turned off
     * @param checked  whether a fingerprint check came first
     */
    public static void reportSwitchClick(boolean modelType, String itemName, String state, boolean checked) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("model_type", modelType ? "1" : "0");
        params.put("button_name", itemName == null ? "" : itemName);
        params.put("switch_state", state);
        params.put("verified", checked ? "1" : "0");
        AnalyticsReporter.report(EVENT_VERIFY_SWITCH_CLICK, params, 2);
    }
}
