/*
 * Wraps an AVLScanWifiListener and passes each scan callback on to it. A RuntimeException thrown
 * there is caught and written to the debug log, so it does not escape into the scan thread that
 * made the call.
 */
package com.cyroza.engine.core;

import com.cyroza.engine.AVLScanWifiListener;
import com.cyroza.engine.log.DebugLogger;

/** Forwards scanner events to the app's listener; an exception there does not stop the engine. */
public class ScanListenerAdapter implements AVLScanWifiListener {
    /**
     * With a null listener, every callback throws NullPointerException, which is caught and logged
     * like any other RuntimeException.
     */
    private final AVLScanWifiListener listener;

    public ScanListenerAdapter(AVLScanWifiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScanStart() {
        try {
            listener.onScanStart();
        } catch (RuntimeException e) {
            DebugLogger.d("listener onScanStart failed: " + e);
        }
    }

    @Override
    public void onScanFinished(int result, String ssid) {
        try {
            listener.onScanFinished(result, ssid);
        } catch (RuntimeException e) {
            DebugLogger.d("listener onScanFinished failed: " + e);
        }
    }
}
