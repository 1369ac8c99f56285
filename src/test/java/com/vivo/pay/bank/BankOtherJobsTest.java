/*
 * Exercises the bank module's routed services, the TSM download screen, the device-change clean-up
 * and the apply-result observers under Robolectric. Each test checks effects on EventBus events,
 * the card table, started activities and dialogs. Every test starts from a fresh host with
 * ARouter's provider cache emptied and an Events collector registered on the default EventBus;
 * tearDown unregisters it, stops the backend and stops any local HTTP server. Background work is
 * awaited by polling through Host.waitFor, or by idling the main looper, sometimes after a fixed
 * sleep. A dynamic proxy answers the "nfc" binder service, a loopback HttpServer serves APK bytes,
 * and the shadow package manager can report the TSM package as installed.
 */
package com.vivo.pay.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.nfc.INfcAdapter;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;
import com.vivo.pay.bank.activity.CommonVerifyActivity;
import com.vivo.pay.bank.activity.DownloadUPTsmActivity;
import com.vivo.pay.bank.activity.OtpChallengeActivity;
import com.vivo.pay.bank.activity.QuickBindResultActivity;
import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.event.CleanupDoneEvent;
import com.vivo.pay.bank.lifecycle.BankCardCleanupObserver;
import com.vivo.pay.bank.observer.LoadingResultObserver;
import com.vivo.pay.bank.observer.OtpDataObserver;
import com.vivo.pay.bank.service.UpTsmDownloadService;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.service.IBankService;
import com.vivo.pay.base.bank.util.ApkFiles;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.resources.route.CplcInfoService;
import com.vivo.wallet.resources.route.NfcOpenService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Jobs 3, 4, 6, 8, 13, 14 and 15: the bank module's route providers, the UnionPay TSM download,
 * the device-change clean-up and the card-apply result observers.
 */
@RunWith(RobolectricTestRunner.class)
public class BankOtherJobsTest {

    /**
     * Keeps every event of the four subscribed types in arrival order. The copy-on-write list lets
     * a poster on another thread append while the test thread reads the list inside waitFor loops.
     */
    public static class Events {
        final List<Object> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(DeleteCardEvent e) {
            received.add(e);
        }

        @Subscribe
        public void on(CleanupDoneEvent e) {
            received.add(e);
        }

        @Subscribe
        public void on(BankFlowFinishedEvent e) {
            received.add(e);
        }

        @Subscribe
        public void on(BindCardEvent e) {
            received.add(e);
        }

        <T> List<T> of(Class<T> type) {
            // Filters received by runtime type and keeps the order. For example, after
            // [DeleteCardEvent, BindCardEvent] arrive, of(BindCardEvent.class) returns one item,
            // and of(CleanupDoneEvent.class) returns an empty list rather than null.
            List<T> list = new ArrayList<>();
            for (Object o : received) {
                if (type.isInstance(o)) {
                    list.add(type.cast(o));
                }
            }
            return list;
        }
    }

    /**
     * Each test instance gets one collector; setUp registers it and tearDown unregisters it, so a
     * later test's bus no longer delivers to it.
     */
    private final Events events = new Events();
    private Application app;
    /**
     * Null unless a test called serveApk, which is why tearDown checks it before stopping.
     */
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.freshProcess();
        // ARouter keeps the providers it made once per process; each test is a new process
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
        // The cache is cleared before Host.start, so no provider from an earlier test survives
        // into this run.
        Host.start();
        // The collector is registered only after start-up, so it holds no events from start-up and
        // begins each test empty.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        WalletBackend.stop();
        if (files != null) {
            // stop(0) closes the listener without waiting for exchanges still in progress.
            files.stop(0);
        }
    }

    /**
     * Polls done until it holds; what is only the label for the condition being awaited.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, done);
    }

    /** Job 3: the IBankService route runs the card's delete script and reports the card deleted. */
    @Test
    public void bankServiceRouteDeletesTheCard() throws Exception {
        // The account number, virtual card ref V1 and token Q1 match the arguments handed to
        // handleTsmLibData, so the service can find this stored row.
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "6222000011112222";
        card.virtualCardRefId = "V1";
        card.qrTokenId = "Q1";
        BankCardDao.getInstance().update(card);
        TsmLibData data = new TsmLibData();
        data.mSsid = "S1";
        data.mSign = "SIGN";
        // A DELETE event with a session id and signature makes the route run the card's delete
        // script.
        data.mEvent = "DELETE";

        IBankService service = ARouter.getInstance().navigation(IBankService.class);
        service.handleTsmLibData(data, "Q1", "V1");

        // Deletion finishes asynchronously, so the test polls for the DeleteCardEvent instead of
        // asserting right after the call.
        waitFor("card deleted", () -> !events.of(DeleteCardEvent.class).isEmpty());
        DeleteCardEvent deleted = events.of(DeleteCardEvent.class).get(0);
        assertTrue(deleted.success);
        assertEquals("6222000011112222", deleted.cardAcctNo);
        // a card not bound through this device (bindType other than "2") stays, marked unbound
        NfcBankCardInfo left = BankCardDao.getInstance().findByAcctNo("6222000011112222");
        assertEquals("0", left.vivoPayIsBinded);
    }

    /** Job 4: the CplcInfoService route reads the CPLC from the secure element. */
    @Test
    public void cplcRouteReturnsTheSecureElementsCplc() {
        CplcInfoService service = ARouter.getInstance().navigation(CplcInfoService.class);
        String cplc = service.getCplcInfo();
        // The expected value is a direct read from the same element, so the test holds for
        // whatever CPLC the emulated element carries. The isEmpty check keeps two empty reads from
        // passing.
        assertEquals(EmbeddedSecureElement.get().readCplc(), cplc);
        assertFalse(cplc.isEmpty());
    }

    /** The device's NFC controller, as the platform's "nfc" service answers: off until enabled. */
    private static final class NfcController {
        /**
         * The proxy reads this plain field on every getState call. Tests write it directly to make
         * the adapter appear to turn on or off.
         */
        int state = NfcAdapter.STATE_OFF;
        /**
         * When false, enable returns false and leaves state unchanged, which drives the refusal
         * path.
         */
        boolean enables = true;
        /**
         * Counts enable invocations so a test can assert the route asked exactly once.
         */
        final AtomicInteger enableCalls = new AtomicInteger();

        void register() {
            // The proxy handles getState, enable and asBinder itself. Every other method returns
            // false for a boolean return, 0 for an int return, and null for any other type,
            // including void.
            INfcAdapter adapter = (INfcAdapter) Proxy.newProxyInstance(INfcAdapter.class.getClassLoader(),
                    new Class<?>[]{INfcAdapter.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getState":
                                return state;
                            case "enable":
                                enableCalls.incrementAndGet();
                                if (enables) {
                                    // A successful enable only reaches TURNING_ON, never ON. The
                                    // route therefore has to wait for a state broadcast before it
                                    // can report success.
                                    state = NfcAdapter.STATE_TURNING_ON;
                                }
                                return enables;
                            case "asBinder":
                                return null;
                            default:
                                Class<?> r = method.getReturnType();
                                return r == boolean.class ? false : r == int.class ? 0 : null;
                        }
                    });
            // Registered under "nfc", so the platform's adapter lookup reaches this proxy.
            ShadowServiceManager.addBinderService("nfc", INfcAdapter.class, adapter);
        }
    }

    /**
     * Records outcomes in order, with success as 0 and each failure as its code. One list then
     * shows both how many callbacks fired and which ones.
     */
    private static final class NfcResult implements NfcOpenService.OpenNfcCallback {
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onSuccess() {
            results.add(0);
        }

        @Override
        public void onFailed(int code) {
            results.add(code);
        }
    }

    /** Job 6: with NFC off the route switches it on and reports success when the adapter says it is on. */
    @Test
    public void nfcRouteSwitchesNfcOn() {
        NfcController nfc = new NfcController();
        nfc.register();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NfcOpenService service = ARouter.getInstance().navigation(NfcOpenService.class);
        assertFalse(service.isNfcOpen());

        NfcResult result = new NfcResult();
        service.autoOpenNfc(activity, result);
        // Exactly one enable call and no callback yet: the route is waiting for the adapter.
        assertEquals(1, nfc.enableCalls.get());
        assertTrue(result.results.isEmpty());
        // The state is set before the broadcast, so isNfcOpen reads ON once the broadcast has been
        // handled.
        nfc.state = NfcAdapter.STATE_ON;
        activity.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON));
        // Idling delivers the broadcast to the receiver on the main looper, which then calls
        // onSuccess.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), result.results);
        assertTrue(service.isNfcOpen());

        // no broadcast later than the timeout is heard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The list still holds a single 0, so advancing past the timeout after success adds no
        // second callback.
        assertEquals(Arrays.asList(0), result.results);
    }

    /** Job 6: a silent adapter times out (-2), a refused enable is -1, no NFC service is -3. */
    @Test
    public void nfcRouteFailures() {
        NfcController nfc = new NfcController();
        nfc.register();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NfcOpenService service = ARouter.getInstance().navigation(NfcOpenService.class);
        NfcResult result = new NfcResult();
        service.autoOpenNfc(activity, result);
        // Advancing 4100 ms with the adapter stuck at TURNING_ON lets the route's timer fire and
        // report -2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(Arrays.asList(-2), result.results);

        // The first attempt left the state at TURNING_ON, so it is reset to OFF. With enables
        // false, the -1 arrives synchronously, before any looper idle.
        nfc.state = NfcAdapter.STATE_OFF;
        nfc.enables = false;
        NfcResult refused = new NfcResult();
        service.autoOpenNfc(activity, refused);
        assertEquals(Arrays.asList(-1), refused.results);

        // A null activity starts nothing, so the next started activity is still null.
        service.openNfcSettings(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        service.openNfcSettings(activity);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A new instance is built and initialised by hand so that its lookup happens after the
        // service is removed. The routed instance from earlier in the test is not reused.
        ShadowServiceManager.setServiceAvailability("nfc", false);
        NfcOpenService fresh = new com.vivo.pay.bank.service.NfcOpenServiceImpl();
        fresh.init(app);
        NfcResult missing = new NfcResult();
        fresh.autoOpenNfc(activity, missing);
        assertEquals(Arrays.asList(-3), missing.results);
    }

    /** The download host the server names: serves the APK bytes. */
    private String serveApk(byte[] apk) throws Exception {
        // Port 0 lets the OS pick a free loopback port, and the returned URL is built from the
        // port actually bound.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/uptsm.apk", ex -> {
            // The declared length equals the byte count, so one write gives the client the
            // complete body before the exchange closes.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/uptsm.apk";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits, so 0x0a gives "0a" rather than "a".
        // The 16 bytes yield a 32-character string, the same form as the mismatching digest used
        // in the wrong-MD5 test.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** As Android binds an in-process service: the activity's bind reaches the service's binder. */
    private static void bindable(Application app) {
        // The service is created through Robolectric, and its onBind binder is registered for an
        // equal intent. A bindService from the download screen then connects to this same
        // instance.
        UpTsmDownloadService service = Robolectric.buildService(UpTsmDownloadService.class).create().get();
        Intent intent = new Intent(app, UpTsmDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, UpTsmDownloadService.class), service.onBind(intent));
    }

    /** Job 8: confirming the download fetches the APK the server names, checks its MD5 and asks to install it. */
    @Test
    public void tsmAppIsDownloadedCheckedAndInstalled() throws Exception {
        // Fills the array with i*31 truncated to a byte; for example, index 9 gives 279, which is
        // stored as 23. The varied content makes the MD5 comparison meaningful.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // The values go into the backend's securityApk config before the screen is built, so the
        // download the screen requests uses this URL and digest.
        com.google.gson.JsonObject config = WalletBackend.state().config.getAsJsonObject("securityApk");
        config.addProperty("downloadURL", serveApk(apk));
        config.addProperty("md5", md5(apk));
        bindable(app);

        DownloadUPTsmActivity activity = Robolectric.buildActivity(DownloadUPTsmActivity.class).setup().get();
        // Idling lets the screen show its confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The download runs off the main thread, so the test polls until the install activity has
        // been started for result.
        waitFor("installer started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        File saved = new File(ApkFiles.getDir(), "unionPayTsm.apk");
        assertTrue(saved.isFile());
        assertEquals(md5(apk), ApkFiles.getFileMd5(saved));
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        // The install request carries request code 3010 and a content: URI rather than a file
        // path.
        assertEquals(3010, install.requestCode);
        assertEquals("content", install.intent.getData().getScheme());
        assertFalse(dialog.isShowing());
    }

    /** Job 8: an MD5 that does not match keeps the file from being installed; cancel closes the screen. */
    @Test
    public void tsmAppWithWrongMd5IsNotInstalled() throws Exception {
        byte[] apk = "not the app".getBytes("UTF-8");
        com.google.gson.JsonObject config = WalletBackend.state().config.getAsJsonObject("securityApk");
        config.addProperty("downloadURL", serveApk(apk));
        // A well-formed 32-digit hex digest that does not match the served bytes.
        config.addProperty("md5", "0123456789abcdef0123456789abcdef");
        bindable(app);

        DownloadUPTsmActivity activity = Robolectric.buildActivity(DownloadUPTsmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fixed sleep gives the download time to finish and fail its check. An empty
        // started-for-result queue then shows the mismatch blocked the install.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // The same dialog is still usable after the failure. Its negative button finishes the
        // screen with RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Registers the TSM package with the shadow package manager so the clean-up sees the app as
     * present.
     */
    private static void installTsmApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.unionpay.tsmservice";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the screen's private observer by reflection so the test can drive it and query its
     * pending flag.
     */
    private static BankCardCleanupObserver cleanupObserver(CommonVerifyActivity activity) throws Exception {
        Field f = CommonVerifyActivity.class.getDeclaredField("cleanupObserver");
        f.setAccessible(true);
        return (BankCardCleanupObserver) f.get(activity);
    }

    /** Job 13: a confirmed clean-up wipes the local card tables and tells the app. */
    @Test
    public void confirmedCleanupWipesLocalCards() throws Exception {
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "6222000011112222";
        BankCardDao.getInstance().update(card);
        installTsmApp(app);
        CommonVerifyActivity activity = Robolectric.buildActivity(CommonVerifyActivity.class, new Intent()).setup().get();
        BankCardCleanupObserver observer = cleanupObserver(activity);
        // The flag is set through a static call after the activity exists, and the screen's
        // observer reports it as pending.
        BankCardCleanupObserver.setFlag(true);
        assertTrue(observer.isCleanupPending());

        // what the screen does when the user goes on while a clean-up is pending
        observer.hideDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Confirming clears the pending flag on the main thread at once, while the wipe finishes
        // later, hence the waitFor on CleanupDoneEvent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(observer.isCleanupPending());

        waitFor("clean-up done", () -> !events.of(CleanupDoneEvent.class).isEmpty());
        // The local card table is empty after the wipe, not just marked unbound.
        assertEquals(0, BankCardDao.getInstance().getCardCount());
        assertFalse(observer.isCleanupPending());
    }

    /** Job 13: without the UnionPay TSM app, confirming offers its download and wipes nothing. */
    @Test
    public void cleanupWithoutTsmAppOffersTheDownload() throws Exception {
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "6222000011112222";
        BankCardDao.getInstance().update(card);
        // installTsmApp is not called here, so the package manager reports the TSM app as absent.
        CommonVerifyActivity activity = Robolectric.buildActivity(CommonVerifyActivity.class, new Intent()).setup().get();
        BankCardCleanupObserver observer = cleanupObserver(activity);
        BankCardCleanupObserver.setFlag(true);
        observer.hideDialog();
        AlertDialog cleanup = (AlertDialog) ShadowDialog.getLatestDialog();
        cleanup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog offering the download replaces the clean-up one, and the
        // clean-up stays pending.
        assertTrue(download != cleanup && download.isShowing());
        assertTrue(observer.isCleanupPending());
        // The short sleep and idle give any background wipe a chance to run. The card is still
        // there afterwards and no CleanupDoneEvent arrives.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BankCardDao.getInstance().getCardCount());
        assertTrue(events.of(CleanupDoneEvent.class).isEmpty());
    }

    /** Job 13: a cloud card moved from a phone whose account no longer matches first offers the clean-up. */
    @Test
    public void cloudCardOnChangedAccountOffersCleanup() throws Exception {
        // An empty account openId, together with the card's old device identifier, is the case the
        // screen answers with the clean-up dialog.
        WalletBackend.state().account.addProperty("openId", "");
        BankCloudCardModuleVos cloud = new BankCloudCardModuleVos();
        cloud.virtualCardRefId = "VCR000001";
        cloud.oldDeviceIdentifier = "OLD-DEVICE";
        // The cloud card goes in as a parcelable extra under the key the screen reads at start-up.
        Robolectric.buildActivity(CommonVerifyActivity.class,
                new Intent().putExtra("EXTRA_KEY_CLOUD_BANK_PARCELABLE", cloud)).setup();
        // The dialog appears asynchronously, so the test polls until one is showing.
        waitFor("clean-up dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.bank_cleanup_dialog_message),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Job 14: one success and one failure post BindCardEvent(3) and open the result page with both. */
    @Test
    public void applyResultsOpenTheResultPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "11" is the apply channel; it comes back out as the result page's extra.
        LoadingResultObserver observer = new LoadingResultObserver(activity, "11");
        SpanInfo ok = new SpanInfo();
        // resultStatus 2 counts as a success and -1 as a failure, and the null entry is counted as
        // neither. So [ok, null, failed] puts one card in each list.
        ok.resultStatus = 2;
        ok.virtualCardRefId = "V1";
        SpanInfo failed = new SpanInfo();
        failed.resultStatus = -1;
        observer.onChanged(new ArrayList<>(Arrays.asList(ok, null, failed)));
        // the screen closes once the main queue goes idle
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.of(BankFlowFinishedEvent.class).size());
        // Mixed results post BindCardEvent type 3 carrying the successful card's ref; the
        // single-failure case posts type 2.
        assertEquals(3, events.of(BindCardEvent.class).get(0).type);
        assertEquals("V1", events.of(BindCardEvent.class).get(0).virtualCardRefId);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickBindResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getParcelableArrayListExtra("extra_key_success_card").size());
        assertEquals(1, page.getParcelableArrayListExtra("extra_key_failure_card").size());
        assertEquals("11", page.getStringExtra("extra_key_apply_channel"));
        assertTrue(activity.isFinishing());
    }

    /** Job 14: a single described failure opens the apply-failure page; a null list does nothing. */
    @Test
    public void singleDescribedFailureOpensTheFailurePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingResultObserver observer = new LoadingResultObserver(activity, "11");
        // A null list returns before posting any event or starting any page.
        observer.onChanged(null);
        assertTrue(events.received.isEmpty());

        SpanInfo failed = new SpanInfo();
        failed.resultStatus = -1;
        failed.failedDescribe = "银行拒绝";
        observer.onChanged(new ArrayList<>(Arrays.asList(failed)));
        shadowOf(Looper.getMainLooper()).idle();
        // The single described failure posts type 2 and opens a page carrying the description text
        // and the token2_apply_failed flag.
        assertEquals(2, events.of(BindCardEvent.class).get(0).type);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("银行拒绝", page.getStringExtra("failed_describe"));
        assertTrue(page.getBooleanExtra("token2_apply_failed", false));
    }

    /** Job 15: a card needing an OTP opens the verification screen for request 10000. */
    @Test
    public void otpDataOpensVerification() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OtpDataObserver observer = new OtpDataObserver(activity);
        // A null span starts nothing.
        observer.onChanged(null);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        SpanInfo span = new SpanInfo();
        // The span value travels inside the intent, so it can be read back from the started OTP
        // screen's intent.
        span.span = "1234";
        observer.onChanged(span);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(OtpChallengeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The "otpData" extra is read back as a SpanInfo to confirm the same span reached the
        // verification screen.
        assertEquals("1234", ((SpanInfo) started.intent.getParcelableExtra("otpData")).span);
    }
}
