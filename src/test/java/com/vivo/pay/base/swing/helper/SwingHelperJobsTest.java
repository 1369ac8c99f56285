/*
 * Tests the subway-swipe helpers against Robolectric's application. BusSwipeConfigHelper tracks
 * station entries per card number in PrefsHelper, reads per-card rules from a JSON config and
 * schedules a unique "notExitSubway"+aid reminder in WorkManager. NotificationWorkHelper posts
 * that reminder, which routes to the card list. SwipeAnimHelper downloads, checks and unpacks
 * animation archives listed in preferences. Static state of the app and of WorkManager outlives a
 * single test, so setUp clears it. The network tests each start their own local server, which
 * tearDown stops.
 */
package com.vivo.pay.base.swing.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.sun.net.httpserver.HttpServer;
import com.vivo.pay.base.buscard.db.BusCardStore;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.StationInfo;
import com.vivo.pay.base.buscard.utils.AidUtils;
import com.vivo.pay.base.db.CardPrefs;
import com.vivo.pay.base.common.activity.NotificationControlActivity;
import com.vivo.pay.base.db.PrefsKeys;
import com.vivo.pay.buscard.activity.CardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bean.SwipeAnimBean;
import config.AnimConfigManager;

/** Subway entry tracking, swipe rules, "not exited" reminder Worker, swipe-animation download. */
@RunWith(RobolectricTestRunner.class)
public class SwingHelperJobsTest {
    /**
     * Two card AIDs used for installed cards; TU_AID is also the swipe AID for the card installed
     * under its related AID.
     */
    private static final String SZ_AID = "A00000063201010511005348454E474A";
    private static final String TU_AID = "A00000063201010510009156000014A1";

    private Application app;
    private HttpServer server;

    /**
     * Sets a static field to null by reflection, so the next getInstance builds a new object bound
     * to the current application. A renamed class or field breaks this at run time, not compile
     * time.
     */
    private static void reset(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // per-process state of the app: its preference stores, WorkManager, the swipe rule cache
        reset("com.vivo.pay.base.db.PreferenceStore", "sInstance");
        reset("com.vivo.pay.base.db.CardPrefs", "sInstance");
        reset("androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        reset("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        // The tips switch and the rule cache live on the helper singleton, so they are emptied
        // too. With the switch at "", nothing is tracked until a test turns it on.
        BusSwipeConfigHelper.Companion.getHelper().setTipsSwitch("");
        Field cache = BusSwipeConfigHelper.class.getDeclaredField("configCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(BusSwipeConfigHelper.Companion.getHelper())).clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds an installed card from the fields the helpers key on: the AID, the card number used
     * in preference keys and the card code that rules match.
     */
    private static InstallCardInfo card(String aid, String cardNo, String cardCode) {
        InstallCardInfo card = new InstallCardInfo();
        card.aid = aid;
        card.cardNo = cardNo;
        card.cardCode = cardCode;
        card.cardName = "深圳通";
        return card;
    }

    /**
     * Builds a station event from an AID, a status string and a swipe time in epoch milliseconds.
     */
    private static StationInfo station(String aid, String status, long transTime) {
        StationInfo s = new StationInfo();
        s.aid = aid;
        s.stationStatus = status;
        s.transTime = transTime;
        return s;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /**
     * Reads the reminder's unique work by name; get blocks until WorkManager's query finishes.
     */
    private List<WorkInfo> work(String aid) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("notExitSubway" + aid).get();
    }

    @Test
    public void enteringStationStoresTimeAndSchedulesReminderJ15() throws Exception {
        PrefsHelper.putString("bus_error_tips_switch", "1");
        // The rule for C1 gives a 120-minute entry timeout, that is 120 × 60 000 = 7 200 000 ms,
        // the delay checked below.
        PrefsHelper.putString("swipe_subway_config", "[{\"cardCode\":\"C1\",\"ruleType\":\"1\",\"timeThreshold\":120}]");
        BusCardStore.saveInstalledCard(card(SZ_AID, "N1", "C1"));

        // Status "03" stores the swipe time as text under the card number's key and enqueues one
        // reminder.
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(SZ_AID, "03", 1700000000000L));
        assertEquals("1700000000000", PrefsHelper.getString("swipe_enter_station_time_N1", ""));
        List<WorkInfo> infos = work(SZ_AID);
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // inside 07:00-21:00 the reminder comes after the card's 120-minute subway timeout
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) >= 7 && now.get(Calendar.HOUR_OF_DAY) < 21) {
            String id = infos.get(0).getId().toString();
            // The WorkSpec query runs on its own thread to stay off the main thread, where Room
            // refuses queries by default.
            long delay = Executors.newSingleThreadExecutor().submit(() -> androidx.work.impl.WorkManagerImpl
                    .getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay).get();
            assertEquals(7_200_000L, delay);
        }

        // leaving the station marks the exit and cancels the reminder
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(SZ_AID, "04", 0));
        // Status "04" overwrites the stored time with "04". The worker and isCardNotExistSubway
        // both treat that value as exited.
        assertEquals("04", PrefsHelper.getString("swipe_enter_station_time_N1", ""));
        assertEquals(WorkInfo.State.CANCELLED, work(SZ_AID).get(0).getState());
    }

    @Test
    public void entryTrackingRulesAndRefusals() throws Exception {
        BusCardStore.saveInstalledCard(card(SZ_AID, "N1", "C1"));
        // switch off: nothing is tracked
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(SZ_AID, "03", 1000L));
        // With the switch still off from setUp, status "03" stores nothing, and the key reads back
        // as the default.
        assertEquals("", PrefsHelper.getString("swipe_enter_station_time_N1", ""));

        BusSwipeConfigHelper.Companion.getHelper().setTipsSwitch("1");
        // A null station and a swipe under an unsupported AID are both ignored without throwing.
        BusSwipeConfigHelper.Companion.processBusSwipeError(null);
        BusSwipeConfigHelper.Companion.processBusSwipeError(station("A000000333010101", "03", 1000L));
        assertFalse(BusSwipeConfigHelper.Companion.isSupportedAid("A000000333010101"));

        // a swipe under the card's related aid is tracked on the card
        AidUtils.addRelatedAids(TU_AID, "A0000006320101050000000000000001");
        BusCardStore.saveInstalledCard(card("A0000006320101050000000000000001", "N2", "C2"));
        // The swipe's AID is TU_AID, yet the time lands under N2, the card installed with the
        // related AID.
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(TU_AID, "03", 5000L));
        assertEquals("5000", PrefsHelper.getString("swipe_enter_station_time_N2", ""));

        // a bus swipe that succeeded before the pending entry keeps that entry
        CardPrefs.getInstance(app).put(PrefsKeys.BUS_SWIPE_SUCCESS_TIME, 4000L);
        // The stored bus-swipe time 4000 is earlier than the pending entry at 5000, so the later
        // entry at 9000 does not replace that entry.
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(TU_AID, "03", 9000L));
        assertEquals("5000", PrefsHelper.getString("swipe_enter_station_time_N2", ""));

        // not exited: an entry older than the (default 3 h) timeout, not one just made, never an exit
        InstallCardInfo n2 = card("A0000006320101050000000000000001", "N2", "C2");
        assertFalse(BusSwipeConfigHelper.Companion.isCardNotExistSubway(n2));
        InstallCardInfo sz = card(SZ_AID, "N1", "C1");
        // With no rule for C1, the default timeout is 3 h. An entry 4 h old exceeds it and counts
        // as not exited; one a minute old does not.
        PrefsHelper.putString("swipe_enter_station_time_N1", String.valueOf(System.currentTimeMillis() - 4 * 3600_000L));
        assertTrue(BusSwipeConfigHelper.Companion.isCardNotExistSubway(sz));
        PrefsHelper.putString("swipe_enter_station_time_N1", String.valueOf(System.currentTimeMillis() - 60_000L));
        assertFalse(BusSwipeConfigHelper.Companion.isCardNotExistSubway(sz));
        PrefsHelper.putString("swipe_enter_station_time_N1", "04");
        assertFalse(BusSwipeConfigHelper.Companion.isCardNotExistSubway(sz));
    }

    @Test
    public void exitIsSavedWhenTheLastBusSwipeIsOlderThanTheEntry() throws Exception {
        BusSwipeConfigHelper.Companion.getHelper().setTipsSwitch("1");
        BusCardStore.saveInstalledCard(card(SZ_AID, "N1", "C1"));
        // a bus ride earlier in the day, then a subway entry
        CardPrefs.getInstance(app).put(PrefsKeys.BUS_SWIPE_SUCCESS_TIME, 4000L);
        // The bus swipe at 4000 comes before any entry, so the entry at 5000 is stored.
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(SZ_AID, "03", 5000L));
        assertEquals("5000", PrefsHelper.getString("swipe_enter_station_time_N1", ""));

        // leaving the station marks the exit
        BusSwipeConfigHelper.Companion.processBusSwipeError(station(SZ_AID, "04", 0));
        assertEquals("04", PrefsHelper.getString("swipe_enter_station_time_N1", ""));
    }

    @Test
    public void swipeRulesAreReadPerCardAndClampedJ16() {
        BusSwipeConfigHelper helper = BusSwipeConfigHelper.Companion.getHelper();
        helper.setTipsSwitch("1");
        // no config: the defaults
        InstallCardInfo c1 = card(SZ_AID, "N1", "C1");
        // Without config the defaults apply: 10 800 000 ms (3 h) in the subway, 60 000 ms per
        // swipe and 2 failed swipes.
        assertEquals(10_800_000L, helper.getEnterSubwayTimeout(c1));
        assertEquals(60_000L, helper.getSwipeTimeout(c1, "2"));
        assertEquals(2, helper.getSwipeFailTimes(c1, "2"));

        PrefsHelper.putString("swipe_subway_config", "["
                + "{\"cardCode\":\"C1\",\"ruleType\":\"1\",\"timeThreshold\":120},"
                + "{\"cardCode\":\"C1\",\"ruleType\":\"2\",\"timeThreshold\":30,\"swipeFailTimes\":4,\"title\":\"T\",\"content\":\"重刷\"},"
                + "{\"cardCode\":\"C3\",\"ruleType\":\"1\",\"timeThreshold\":600},"
                + "{\"cardCode\":\"C3\",\"ruleType\":\"2\",\"timeThreshold\":600,\"swipeFailTimes\":12}]");
        // C1's thresholds convert by rule type. Rule 1's 120 is read as minutes (120 × 60 000 = 7
        // 200 000 ms) and rule 2's 30 as seconds (30 × 1000 = 30 000 ms); the failure count and
        // content are taken as given.
        assertEquals(7_200_000L, helper.getEnterSubwayTimeout(c1));
        assertEquals(30_000L, helper.getSwipeTimeout(c1, "2"));
        assertEquals(4, helper.getSwipeFailTimes(c1, "2"));
        assertEquals("重刷", helper.getConfigContent("C1", "2"));
        InstallCardInfo c3 = card(TU_AID, "N3", "C3");
        // C3's larger values (600, 600 and 12) are not taken: each getter returns its default
        // instead.
        assertEquals(10_800_000L, helper.getEnterSubwayTimeout(c3));
        assertEquals(60_000L, helper.getSwipeTimeout(c3, "2"));
        assertEquals(2, helper.getSwipeFailTimes(c3, "2"));
    }

    /**
     * Builds the worker by hand from WorkerParameters with a fresh UUID, no tags and its own
     * executor, so doWork can be called directly on this thread. The input gives type 1 and the
     * card number, AID and name.
     */
    private NotificationWorkHelper worker(String cardNo, String aid) {
        Data data = new Data.Builder().putInt("type", 1).putString("cardNumber", cardNo)
                .putString("aid", aid).putString("cardName", "深圳通").build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), data, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        return new NotificationWorkHelper(app, params);
    }

    @Test
    public void reminderWorkerNotifiesOnlyWhileTheEntryIsOpenJ17() {
        PrefsHelper.putString("bus_error_tips_switch", "1");
        BusCardStore.saveInstalledCard(card(SZ_AID, "N1", "C1"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // An entry marked "04" makes the work end with Success and post nothing.
        PrefsHelper.putString("swipe_enter_station_time_N1", "04");
        assertTrue(worker("N1", SZ_AID).doWork() instanceof ListenableWorker.Result.Success);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        PrefsHelper.putString("swipe_enter_station_time_N1", "1700000000000");
        assertTrue(worker("N1", SZ_AID).doWork() instanceof ListenableWorker.Result.Success);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text carries the entry time formatted in the default time zone, so the
        // expected string is built the same way.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1700000000000L));
        String text = String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("深圳通") && text.contains(time));
        // The tap intent names the card list's route under key_notification_class.
        assertEquals("/nfcbus/cardlistactivity",
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("key_notification_class"));
    }

    /** A tap on the not-exited reminder opens the card list by its route with the card's aid, which lists the card. */
    @Test
    public void tappingTheReminderListsItsCard() throws Exception {
        // Routes are registered first so that the tapped intent's route resolves to an activity.
        com.vivo.wallet.Host.registerRoutes();
        PrefsHelper.putString("bus_error_tips_switch", "1");
        BusCardStore.saveInstalledCard(card(SZ_AID, "N1", "C1"));
        PrefsHelper.putString("swipe_enter_station_time_N1", "1700000000000");
        worker("N1", SZ_AID).doWork();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        android.content.Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Started with the tapped intent, the control activity starts CardListActivity with the
        // card's AID. The shadow records that as the next started intent.
        NotificationControlActivity control = Robolectric.buildActivity(NotificationControlActivity.class, tap).setup().get();
        android.content.Intent routed = shadowOf(control).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(SZ_AID, routed.getStringExtra("aid"));
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, routed).setup().get();
        RecyclerView rows = list.findViewById(com.vivo.pay.buscard.R.id.buscard_card_list);
        // The rows are not there at once, so the test waits until exactly one child exists before
        // reading its text.
        waitFor("card listed", () -> rows.getChildCount() == 1);
        assertEquals("深圳通", ((android.widget.TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * Answers any path with the given body and no content type, so the "/anim.zip" path is not
     * checked.
     */
    private String serve(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/anim.zip";
    }

    /**
     * Builds an archive with the single entry anim.json, whose content the unpack test reads back.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry("anim.json"));
            zos.write("{\"v\":1}".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Produces lower-case hex of the SHA-256 digest, two digits per byte. An animation named by
     * this value passes the download's checksum check.
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void configure(String name, String url) {
        // Writes a one-item animation list with status 0 into the "swipe_anim_config" preferences.
        // commit writes before returning, so the helper sees the list.
        app.getSharedPreferences("swipe_anim_config", 0).edit()
                .putString("anim_list", "[{\"name\":\"" + name + "\",\"url\":\"" + url + "\",\"status\":0}]").commit();
    }

    private int status() {
        // Returns the status of the first configured animation: 0 as configured, 1 once it has
        // been downloaded.
        return AnimConfigManager.getInstance().getAnimBeanList().get(0).status;
    }

    @Test
    public void swipeAnimationIsDownloadedCheckedAndUnpackedJ18() throws Exception {
        byte[] zip = zip();
        String name = sha256(zip);
        configure(name, serve(zip));
        SwipeAnimHelper.INSTANCE.downloadSwipeAnims();
        waitFor("animation marked downloaded", () -> status() == 1);
        // The archive is unpacked into a folder named after the animation under the helper's path,
        // next to the .zip it came from.
        File dir = new File(SwipeAnimHelper.INSTANCE.getSwipeAnimPath() + name);
        assertEquals("{\"v\":1}", new String(Files.readAllBytes(new File(dir, "anim.json").toPath()), StandardCharsets.UTF_8));
        File zipFile = new File(SwipeAnimHelper.INSTANCE.getSwipeAnimPath() + name + ".zip");
        waitFor("zip deleted", () -> !zipFile.exists()); // after the downloaded mark, on the download's thread
    }

    @Test
    public void swipeAnimationWithWrongChecksumIsDroppedAndMarkedFailed() throws Exception {
        // This name does not match the served archive's digest, so the download is rejected.
        String name = "0000000000000000000000000000000000000000000000000000000000000000";
        configure(name, serve(zip()));
        SwipeAnimHelper.INSTANCE.downloadSwipeAnims();
        File zipFile = new File(SwipeAnimHelper.INSTANCE.getSwipeAnimPath() + name + ".zip");
        // The flag defaults to TRUE here, so the wait ends only once the helper has written false.
        waitFor("download finished", () -> Boolean.FALSE.equals(
                com.vivo.pay.base.db.PreferenceStore.getInstance(app).get("download_anim_file_success", Boolean.TRUE)));
        waitFor("zip deleted", () -> !zipFile.exists()); // after the failure mark, on the download's thread
        assertFalse(new File(SwipeAnimHelper.INSTANCE.getSwipeAnimPath() + name).exists());
        assertEquals(0, status());
        assertEquals(Boolean.FALSE, com.vivo.pay.base.db.PreferenceStore.getInstance(app).get("download_anim_file_success", Boolean.TRUE));
    }

    @Test
    public void animationShowListsAndClassification() {
        // An empty input gives an empty list.
        assertTrue(SwipeAnimHelper.INSTANCE.getPrevShowTimes("").isEmpty());
        Map<String, List<SwipeAnimBean>> all = new HashMap<>();
        SwipeAnimBean a = new SwipeAnimBean();
        a.showTime = 20;
        // An animation with showTime 20 is filed under five keys: 101, 102, 104, 105 and 106.
        SwipeAnimHelper.INSTANCE.classifyAnim(all, a);
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("101", "102", "104", "105", "106")), new java.util.TreeSet<>(all.keySet()));
        Map<String, SwipeAnimBean> shown = new HashMap<>();
        SwipeAnimBean b = new SwipeAnimBean();
        b.showTime = 10;
        // For the same key, the bean with the smaller showTime is kept: b at 10 replaces a at 20.
        SwipeAnimHelper.INSTANCE.keepEarliest("101", a, shown);
        SwipeAnimHelper.INSTANCE.keepEarliest("101", b, shown);
        assertEquals(b, shown.get("101"));
    }
}
