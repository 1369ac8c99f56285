/*
 * Sends the cloud-card management page's analytics through AnalyticsReporter, with one method per
 * event id. Show events pass no parameters and 1. Click events pass a parameter map and 2. These
 * values are forwarded unchanged.
 */
package com.vivo.pay.buscard.utils;

import com.vivo.pay.base.common.util.AnalyticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Analytics of the cloud-card management page. */
public final class BusCardTrackUtils {
    public static final String EVENT_PAGE_SHOW = "508|001|02|033";
    public static final String EVENT_LIST_SHOW = "508|002|02|033";
    public static final String EVENT_EMPTY_SHOW = "508|003|02|033";
    public static final String EVENT_ADD_CARD_CLICK = "508|004|01|033";
    public static final String EVENT_SHIFT_IN_CLICK = "508|005|01|033";

    private BusCardTrackUtils() {
    }

    public static void reportPageShow() {
        AnalyticsReporter.report(EVENT_PAGE_SHOW, null, 1);
    }

    public static void reportCardListShow() {
        AnalyticsReporter.report(EVENT_LIST_SHOW, null, 1);
    }

    public static void reportEmptyPageShow() {
        AnalyticsReporter.report(EVENT_EMPTY_SHOW, null, 1);
    }

    public static void reportAddCardClick(String buttonName) {
        // LinkedHashMap keeps the parameters in insertion order, and null values become "" so the
        // map never holds null.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("button_name", buttonName == null ? "" : buttonName);
        AnalyticsReporter.report(EVENT_ADD_CARD_CLICK, params, 2);
    }

    public static void reportShiftInClick(String cardCode, String cardName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("card_code", cardCode == null ? "" : cardCode);
        params.put("card_name", cardName == null ? "" : cardName);
        AnalyticsReporter.report(EVENT_SHIFT_IN_CLICK, params, 2);
    }
}
