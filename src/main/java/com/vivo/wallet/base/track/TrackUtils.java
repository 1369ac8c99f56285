/*
 * Forwards an spm event string unchanged to DataReporter.reportEvent.
 */
package com.vivo.wallet.base.track;

import com.vivo.wallet.base.report.DataReporter;

public class TrackUtils {
    public static void reportEvent(String spm) {
        DataReporter.reportEvent(spm);
    }
}
