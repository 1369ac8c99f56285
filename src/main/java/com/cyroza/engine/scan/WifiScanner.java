/*
 * startScan first checks the engine context, any scan still running, Wi-Fi state and the current
 * connection. It then starts a thread that reports onScanStart and looks up the connected access
 * point by BSSID in the latest scan results. That thread reports the access point's classified
 * security together with the unquoted SSID. stopScan sets the cancelled flag and interrupts the
 * thread, so onScanFinished is skipped if the thread has not yet reached that check. Both entry
 * points are synchronized on the class, so starting and stopping never interleave.
 */
package com.cyroza.engine.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyroza.engine.AVLScanWifiListener;
import com.cyroza.engine.core.Engine;
import com.cyroza.engine.core.ScanListenerAdapter;
import com.cyroza.engine.log.DebugLogger;

import java.util.List;

/**
 * Checks the security of the connected Wi-Fi network from its scan result's capabilities, on a
 * background thread. {@link #startScan} answers 0 when started, -1 before the engine is
 * initialised, -2 while a scan runs, -5 when Wi-Fi is off or not connected.
 */
public final class WifiScanner {
    /**
     * Holds the latest scan thread even after it ends; isAlive, not null, decides whether a scan
     * is running.
     */
    private static volatile Thread running;
    /**
     * Written by startScan and stopScan but read on the scan thread without the lock, hence
     * volatile.
     */
    private static volatile boolean cancelled;

    private WifiScanner() {
    }

    @SuppressLint("MissingPermission")
    public static synchronized int startScan(final ScanListenerAdapter listener) {
        final Context context = Engine.getInstance().getContext();
        if (context == null) {
            return -1;
        }
        if (running != null && running.isAlive()) {
            return -2;
        }
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) {
            return -5;
        }
        final WifiInfo info = wifi.getConnectionInfo();
        // A network id of -1 means the device is not associated with any network.
        if (info == null || info.getNetworkId() == -1) {
            return -5;
        }
        cancelled = false;
        running = new Thread(() -> {
            listener.onScanStart();
            String ssid = unquote(info.getSSID());
            int result = AVLScanWifiListener.RESULT_UNKNOWN;
            try {
                // Reads the results of the most recent system scan; no new scan is requested here.
                List<ScanResult> results = wifi.getScanResults();
                if (results != null) {
                    for (ScanResult r : results) {
                        // The first entry whose BSSID matches, ignoring case, decides the result.
                        // With no match, the result stays RESULT_UNKNOWN.
                        if (r.BSSID != null && r.BSSID.equalsIgnoreCase(info.getBSSID())) {
                            result = classify(r.capabilities);
                            break;
                        }
                    }
                }
            } catch (SecurityException e) {
                // When getScanResults throws SecurityException, the result stays unknown but
                // onScanFinished is still reported.
                DebugLogger.d("no scan results: " + e.getMessage());
            }
            if (!cancelled) {
                listener.onScanFinished(result, ssid);
            }
        }, "avl-wifi-scan");
        running.start();
        return 0;
    }

    /** 0 when a running scan was stopped, -5 when none runs. */
    public static synchronized int stopScan() {
        if (running == null || !running.isAlive()) {
            return -5;
        }
        cancelled = true;
        running.interrupt();
        return 0;
    }

    /**
     * Checks in order, so any WPA, SAE or RSN mark wins over WEP. For example,
     * [WPA2-PSK-CCMP][ESS] gives RESULT_SAFE, [WEP][ESS] gives RESULT_WEAK, [ESS] gives
     * RESULT_OPEN, and null gives RESULT_UNKNOWN.
     */
    static int classify(String capabilities) {
        if (capabilities == null) {
            return AVLScanWifiListener.RESULT_UNKNOWN;
        }
        if (capabilities.contains("WPA") || capabilities.contains("SAE") || capabilities.contains("RSN")) {
            return AVLScanWifiListener.RESULT_SAFE;
        }
        if (capabilities.contains("WEP")) {
            return AVLScanWifiListener.RESULT_WEAK;
        }
        return AVLScanWifiListener.RESULT_OPEN;
    }

    /**
     * getSSID wraps a readable name in double quotes, and this removes them: "Home" with quotes
     * becomes Home. Strings without surrounding quotes, or shorter than two characters, are
     * returned unchanged.
     */
    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
