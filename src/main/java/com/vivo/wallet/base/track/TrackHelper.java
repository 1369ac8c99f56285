/*
 * Sends one spm tracking event through DataReporter.reportEvent, as EventTracker does.
 */
package com.vivo.wallet.base.track;

import com.vivo.wallet.base.report.DataReporter;

public class TrackHelper {
    public static void report(String spm) {
        DataReporter.reportEvent(spm);
    }
}
