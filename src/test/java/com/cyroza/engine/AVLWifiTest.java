/*
 * Checks the scanner's version string and init result. It then checks the codes scanWifi returns
 * when it refuses to start, and finally a scan of a connected open network whose outcome arrives
 * on a listener. A latch carries that asynchronous outcome back to the test thread.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AVLWifiTest {

    @After
    public void networkBackOn() {
        // The network-enabled flag is static, so turning it back on after each test keeps a failed
        // test from affecting later ones.
        AVLWifi.setNetworkEnabled(true);
    }

    @Test
    public void scanRatesTheConnectedNetworkAndMapsItsRefusals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.1.10", AVLWifi.getSDKVersion());
        assertEquals(0, AVLWifi.init(app));
        // -9 is a starting value that none of the asserted outcomes use, so a listener that never
        // fires shows up as a mismatch.
        final int[] result = {-9};
        final String[] ssid = {null};
        final CountDownLatch finished = new CountDownLatch(1);
        AVLScanWifiListener listener = new AVLScanWifiListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanFinished(int r, String s) {
                result[0] = r;
                ssid[0] = s;
                finished.countDown();
            }
        };

        // The refusal codes, as asserted, are -3 for a null listener, -4 with Wi-Fi off, and -5
        // with the network flag off. Each call changes one condition, so each code is tied to one
        // cause.
        assertEquals(-3, AVLWifi.scanWifi(app, null));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertEquals(-4, AVLWifi.scanWifi(app, listener));
        AVLWifi.setNetworkEnabled(false);
        assertEquals(-5, AVLWifi.scanWifi(app, listener));
        AVLWifi.setNetworkEnabled(true);

        wifi.setWifiEnabled(true);
        // The connected BSSID is in lower case and the scan result's BSSID in upper case, so
        // matching is expected to ignore case. "[ESS]" lists no security, and the network is
        // expected to rate as open.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeNet");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.BSSID = "AA:BB:CC:DD:EE:FF";
        scan.SSID = "CafeNet";
        scan.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));

        assertEquals(0, AVLWifi.scanWifi(app, listener));
        // The result of await is ignored. On timeout, the assertions below fail against the
        // starting -9 and null.
        finished.await(30, TimeUnit.SECONDS);
        assertEquals(AVLScanWifiListener.RESULT_OPEN, result[0]);
        assertEquals("CafeNet", ssid[0]);
    }
}
