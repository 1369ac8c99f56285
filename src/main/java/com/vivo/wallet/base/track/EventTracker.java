/*
 * Reports a tracking event, given as its spm string, to DataReporter.
 */
package com.vivo.wallet.base.track;

import com.vivo.wallet.base.report.DataReporter;

public class EventTracker {
    public static void trackSpm(String spm) {
        DataReporter.reportEvent(spm);
    }
}
