/*
 * Sends scene broadcasts to AuthSwitchReceiver and checks what reaches the in-process
 * WalletBackend and the PreferenceStore. setUp makes the device report NFC and eSE features with
 * fine location granted, sets a config flag, saves a fixed location, starts the backend and seeds
 * its reply to a scene report; tearDown stops the backend. The Geocoder shadow maps every position
 * to one address, so a report's region text is predictable. Tests idle the looper and also wait on
 * wall time before reading the backend's recorded reports.
 */
package com.vivo.pay.swing.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.utils.ConfigManager;
import com.vivo.wallet.base.utils.FontUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A scene broadcast is reported to the server, its push decision stored, and the day throttled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthSwitchReceiverTest.OneAddressGeocoder.class)
public class AuthSwitchReceiverTest {

    /** The geocoder of a phone that resolves every position to one district. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Ignores the coordinates and the maximum count and returns the same single address, with
         * province, city and district set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            a.setSubLocality("南山区");
            return Collections.singletonList(a);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", true, true);
        FontUtils.saveLocation(22.54, 113.93);
        WalletBackend.start();
        // Seeds the backend's scene reply. Its code 3 equals the swingType the home-scene test
        // sends, and push_card_code is expected to be 3 afterwards.
        WalletBackend.state().seed.add("sceneReply", JsonParser.parseString(
                "{\"code\":3,\"pushChn\":2,\"jumpUrl\":\"https://tips.example/home?from=scene\",\"appPkg\":\"p\",\"quotaMonth\":2}"));
    }

    @After
    public void tearDown() {
        // Pairs with start() in setUp so each test begins with a backend of its own.
        WalletBackend.stop();
    }

    private long sceneReports() {
        // Counts only reports whose kind is "scene", reading the list while holding the state's
        // monitor. A report with no kind field would throw NullPointerException inside the filter.
        synchronized (WalletBackend.state()) {
            return WalletBackend.state().reports.stream().filter(r -> "scene".equals(r.get("kind").getAsString())).count();
        }
    }

    private void broadcast(int swingType) {
        // Calls onReceive directly on a new receiver instead of sending a system broadcast, then
        // lets 5 s of looper time pass.
        new AuthSwitchReceiver().onReceive(app, new Intent("swing.event.success.action").putExtra("swingType", swingType));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    private void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
        // Polls for up to 30 s of wall time, idling the looper and sleeping 20 ms per pass. It
        // returns quietly on timeout, so callers must assert afterwards.
        long end = System.currentTimeMillis() + 30_000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void homeSceneIsReportedStoredAndThrottledForTheDay() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(app);
        broadcast(3);
        // Waits until the code is 3 and a positive timestamp is saved before any report is read.
        waitFor(() -> (int) store.get("push_card_code", 0) == 3 && (long) store.get("push_card_code_time", 0L) > 0);
        assertEquals(1, sceneReports());
        JsonObject report;
        // Takes the latest report under the lock. Its region is the shadow's province, city and
        // district joined with no separator, and its type is the broadcast's swingType as a
        // string.
        synchronized (WalletBackend.state()) {
            report = WalletBackend.state().reports.get(WalletBackend.state().reports.size() - 1);
        }
        assertEquals("广东省深圳市南山区", report.get("region").getAsString());
        assertEquals("3", report.get("type").getAsString());
        assertEquals(3, (int) store.get("push_card_code", 0));
        assertTrue((long) store.get("push_card_code_time", 0L) > 0);

        // A second swingType 3 broadcast. The 500 ms sleep gives any extra report time to land
        // before the count is checked again.
        broadcast(3);
        Thread.sleep(500);
        assertEquals("a second home scene the same day stops at the throttle", 1, sceneReports());
    }

    @Test
    public void unknownOrLeaveScenesAreNotReported() throws Exception {
        // Each of types 9, 0 and 1 gets a full broadcast with looper time, yet the scene count
        // must stay 0.
        broadcast(9);
        broadcast(0);
        broadcast(1);
        Thread.sleep(500);
        assertEquals(0, sceneReports());
    }
}
