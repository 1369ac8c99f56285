package com.vivo.adsdk.common.util;

import android.util.Log;

import com.vivo.adsdk.common.model.ADModel;

/**
 * Ad event reports. There is no ad reporting server in this app, so a report is written to the
 * log only.
 */
public final class DataReportUtil {
    private static final String TAG = "DataReportUtil";

    private DataReportUtil() {
    }

    /** A click on a landing page's button: request id, ad, click area and the button text. */
    public static void clickLanding(String reqId, ADModel model, String area, CharSequence buttonText) {
        Log.i(TAG, "clickLanding req=" + reqId + " ad=" + (model == null ? null : model.getAdId())
                + " area=" + area + " text=" + buttonText);
    }
}
