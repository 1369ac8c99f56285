/*
 * Static switch that turns debug logging on or off through DebugLogger.
 */
package com.cyroza.engine;

import com.cyroza.engine.log.DebugLogger;

public final class AVLWifiDebug {
    private AVLWifiDebug() {
    }

    public static void setLogEnable(boolean z) {
        DebugLogger.setEnabled(z);
    }
}
