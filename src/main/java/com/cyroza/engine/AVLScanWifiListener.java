package com.cyroza.engine;

/**
 * Result of a Wi-Fi security scan of the connected network: {@link #RESULT_SAFE} (WPA/WPA2/WPA3),
 * {@link #RESULT_OPEN} (no encryption), {@link #RESULT_WEAK} (WEP), {@link #RESULT_UNKNOWN}.
 */
public interface AVLScanWifiListener {
    int RESULT_SAFE = 0;
    int RESULT_OPEN = 1;
    int RESULT_WEAK = 2;
    int RESULT_UNKNOWN = -1;

    void onScanStart();

    void onScanFinished(int result, String ssid);
}
