/*
 * Static entry point that forwards initialization, the network flag, the version string and Wi-Fi
 * scan start and stop to engine, config and scanner classes. Along the way it adds argument and
 * network checks and remaps one scanner status code.
 */
package com.cyroza.engine;

import android.content.Context;

import com.cyroza.engine.config.NetworkState;
import com.cyroza.engine.config.SdkVersion;
import com.cyroza.engine.core.Engine;
import com.cyroza.engine.core.ScanListenerAdapter;
import com.cyroza.engine.scan.WifiScanner;

public final class AVLWifi {
    static {
        // Runs on first use of the class, so the version is recorded before getSDKVersion can read
        // it.
        SdkVersion.setVersion("1.1.10");
    }

    private AVLWifi() {
    }

    public static boolean getNetworkEnabled() {
        return NetworkState.isEnabled();
    }

    public static String getSDKVersion() {
        return SdkVersion.getVersion();
    }

    public static int init(Context context) {
        return Engine.getInstance().init(context);
    }

    public static int scanWifi(Context context, AVLScanWifiListener listener) {
        Engine.getInstance();
        // The checks run in order: a null listener returns -3 before the network flag is read, and
        // a disabled network returns -5 without starting a scan.
        if (listener == null) {
            return -3;
        }
        if (!NetworkState.isEnabled()) {
            return -5;
        }
        // The caller's listener is wrapped in an adapter before the scanner sees it.
        int result = WifiScanner.startScan(new ScanListenerAdapter(listener));
        // The scanner's -5 is reported to callers as -4.
        return result == -5 ? -4 : result;
    }

    public static void setNetworkEnabled(boolean z) {
        NetworkState.setEnabled(z);
    }

    public static int stopWifiScan() {
        Engine.getInstance();
        int result = WifiScanner.stopScan();
        return result == -5 ? -4 : result;
    }
}
