/*
 * Robolectric tests that drive the bank pay pages from their launch intents to what they start,
 * finish or report back. Each test builds an activity with a prepared intent, runs it through
 * setup, feeds it input (clicks, fingerprint results from the shadow FingerprintManager,
 * broadcasts, EventBus posts, activity results) and checks the started intents, result codes,
 * dialogs and backend state. Work that finishes asynchronously is polled with
 * BankActivityJobsTest.waitFor. setUp resets process-wide static state before each test and
 * tearDown stops the backend after it. Helpers seed the card store, build an NFC tag, reach the
 * fingerprint shadow and prepare an unstarted verify screen.
 */
package com.vivo.pay.bank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.FingerprintCallback;
import com.vivo.pay.bank.lifecycle.BankCardCleanupObserver;
import com.vivo.pay.base.bank.bean.BankCloudCardModuleVos;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.tsm.TsmServiceManager;
import com.vivo.pay.base.common.event.FinishEvent;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.pay.base.http.entities.DickeyValue;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.toast.ConfigManager;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pre-checks, helper pages, NFC sticker pay, the pay-code pages and the scan-pay cashier. */
@RunWith(RobolectricTestRunner.class)
public class BankPayPagesJobsTest {

    /**
     * The Robolectric application for the current test, refreshed in setUp; package features,
     * installed packages and broadcasts are set through it.
     */
    private Application app;

    /**
     * Runs before each test. Statics and singletons live for the whole JVM, so everything a
     * previous test may have changed is put back here. The start-security flag is left false,
     * which the sticker and delegate tests treat as the protocol not yet accepted; the
     * accepted-protocol sticker test sets it true itself.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.start();
        // per-process state of the app that a fresh process would not have
        com.vivo.wallet.Host.freshProcess();
        // The debouncer keeps its last clicked view id in a static field; resetting it to
        // Integer.MIN_VALUE keeps an id left by an earlier test from matching the first click of
        // this one.
        ReflectionHelpers.setStaticField(com.vivo.pay.bank.network.ClickDebouncer.class, "lastClickViewId", Integer.MIN_VALUE);
        BankCardCleanupObserver.setFlag(false);
        ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", false, true);
        // ARouter starts context-less routes from the application it was first set up with: this run's one
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    /**
     * JUnit runs this after failing tests as well, so the backend is stopped every time.
     */
    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /** Collects the events a test waits for. */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onFinish(FinishEvent e) {
            seen.add(e);
        }
    }

    /** The remote caller of the fingerprint page: records what it is told. */
    static class RemoteCaller extends FingerprintCallback.FingerprintCallbackStub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(int errorCode, String message) {
            calls.add("error " + errorCode + " " + message);
        }

        @Override
        public void onCancel(int errorCode) {
            calls.add("cancel " + errorCode);
        }
    }

    /**
     * Builds a card row for BankCardDao. Only the account number, virtual card ref id and QR token
     * vary; bank name, card type "5" and status "1" are fixed.
     */
    private static NfcBankCardInfo card(String acctNo, String vcr, String qrToken) {
        NfcBankCardInfo c = new NfcBankCardInfo();
        c.cardAcctNo = acctNo;
        c.virtualCardRefId = vcr;
        c.qrTokenId = qrToken;
        c.bankName = "中国工商银行";
        c.cardType = "5";
        c.vivopayCardStatus = "1";
        return c;
    }

    /**
     * Shadow.extract returns Robolectric's shadow for the FingerprintManager, which lets tests
     * report hardware, enroll fingerprints and send matches or failures.
     */
    private static org.robolectric.shadows.ShadowFingerprintManager fp(FingerprintManager fm) {
        return org.robolectric.shadow.api.Shadow.extract(fm);
    }

    /**
     * Only switches a feature on; no helper here turns one off.
     */
    private void setFeature(String feature) {
        shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
    }

    /** The verify screen for a cloud card, not yet started, on an eSE device with NFC on, 5 stored cards and a limit of "5". */
    private ActivityController<CommonVerifyActivity> cloudVerifyAtCardLimit() {
        setFeature(PackageManager.FEATURE_NFC);
        setFeature(PackageManager.FEATURE_SE_OMAPI_ESE);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // i runs 1..5, giving five cards with account numbers ending 1 to 5 and distinct ref ids
        // and tokens, which meets the stored limit of "5" saved just below.
        for (int i = 1; i <= 5; i++) {
            BankCardDao.getInstance().update(card("622202000000000" + i, "VCR-" + i, "QRT-" + i));
        }
        DickeyValue limit = new DickeyValue();
        limit.dictKey = "vivoPayCardNum";
        limit.dictValue = "5";
        ConfigStore.getInstance().saveValue(limit);
        BankCloudCardModuleVos cloud = new BankCloudCardModuleVos();
        cloud.virtualCardRefId = "VCR000001";
        cloud.oldDeviceIdentifier = "OLD-DEVICE";
        // The cloud card goes in as a parcelable extra under the key the verify screen reads.
        return Robolectric.buildActivity(CommonVerifyActivity.class,
                new Intent().putExtra("EXTRA_KEY_CLOUD_BANK_PARCELABLE", cloud));
    }

    /** 5 stored cards and a limit of "5" on an eSE device -> the finish dialog; confirming posts FinishEvent and closes. */
    @Test
    public void commonVerifyAtCardLimitOffersFinish() throws Exception {
        // Worked case: five cards stored against a limit of "5" means no room is left, so the
        // screen shows the finish dialog instead of going on.
        ActivityController<CommonVerifyActivity> screen = cloudVerifyAtCardLimit();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            CommonVerifyActivity a = screen.setup().get();
            // The dialog appears after asynchronous checks, so the test polls until the latest
            // alert dialog exists and is showing.
            BankActivityJobsTest.waitFor("finish dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("当前无法继续操作，请稍后再试", shadowOf(dialog).getMessage().toString());
            // The screen stays open while the dialog is showing; it only finishes after the
            // positive button.
            assertFalse(a.isFinishing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper delivers the click's posted work before the event count and
            // finishing are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.seen.size());
            assertTrue(a.isFinishing());
        } finally {
            // Unregistering in finally keeps this subscriber off the shared bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    /** A failed eSE set-up offers a retry; once the retried set-up has answered, its loading is gone and the checks go on (here to the card limit). */
    @Test
    public void commonVerifyEseRetryEndsItsLoadingAndChecksAgain() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        // With the TSM service disabled, the first eSE set-up fails and the screen offers a retry.
        TsmServiceManager.getInstance().setEnabled(false);
        ActivityController<CommonVerifyActivity> screen = cloudVerifyAtCardLimit();
        try {
            screen.setup();
            BankActivityJobsTest.waitFor("eSE retry dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            // Enabled again before the retry is clicked, so the retried set-up succeeds and the
            // checks continue to the card limit.
            TsmServiceManager.getInstance().setEnabled(true);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            BankActivityJobsTest.waitFor("finish dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("当前无法继续操作，请稍后再试", shadowOf(finish).getMessage().toString());
            // the retry dialog and the set-up's loading are gone
            assertEquals(3, ShadowDialog.getShownDialogs().size());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // For each shown dialog, it must be showing exactly when it is the finish dialog,
                // so the other two must be dismissed.
                assertEquals(d == finish, d.isShowing());
            }
        } finally {
            // TsmServiceManager is a singleton, so the switch is restored even if the test fails
            // partway.
            TsmServiceManager.getInstance().setEnabled(true);
            // The screen's eSE receiver sits in a process-wide broadcast manager until destroy.
            screen.destroy();
        }
    }

    /** Back from the installer with the TSM app now present -> RESULT_OK with success true. */
    @Test
    public void downloadTsmReportsInstalledApp() {
        // A dialog is already showing right after setup, while the page waits for the installer to
        // return.
        DownloadUPTsmActivity a = Robolectric.buildActivity(DownloadUPTsmActivity.class, new Intent()).setup().get();
        assertNotNull(ShadowDialog.getLatestDialog());
        PackageInfo tsm = new PackageInfo();
        tsm.packageName = "com.unionpay.tsmservice";
        // Installing the package into the shadow PackageManager is what the page's check finds
        // when it is told the installer has returned.
        shadowOf(app.getPackageManager()).installPackage(tsm);
        // onActivityResult is called directly, with the request code the page handles, in place of
        // a real return from another app.
        a.onActivityResult(3010, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The page answers with RESULT_OK and the success extra set to true.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("INTENT_EXTRA_KEY_RESULT_SUCCESS", false));
    }

    /** Below Android 12: two failed touches -> tip (2, 3); the fifth -> the caller hears the lockout. */
    @Test
    public void fingerprintCountsFailedTouches() {
        // The fingerprint feature, detected hardware and one enrolled fingerprint are all set up
        // so the page can start listening.
        setFeature(PackageManager.FEATURE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        fp(fm).setIsHardwareDetected(true);
        fp(fm).setDefaultFingerprints(1);
        RemoteCaller caller = new RemoteCaller();
        Bundle extras = new Bundle();
        extras.putBinder("fingerprint_callback", caller);
        int sdk = Build.VERSION.SDK_INT;
        FingerprintActivity a;
        // SDK_INT is lowered to 30 only while the page is created and first idled, so it takes the
        // path for releases before Android 12 (API 31). The finally block restores the real level
        // for the rest of this test and for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            a = Robolectric.buildActivity(FingerprintActivity.class, new Intent().putExtras(extras)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        fp(fm).authenticationFails();
        fp(fm).authenticationFails();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(com.vivo.wallet.resources.R.id.wallet_fingerprint_tips);
        // Worked case: after two failures the tip is formatted with 2 and 3. Those failures stay
        // local: the caller has heard nothing yet.
        assertEquals(a.getString(BankResources.StringRes.fingerprint_failed_tips, 2, 3), tips.getText().toString());
        assertTrue(caller.calls.isEmpty());
        // Three more failures make five in all, and the first call the caller records is a cancel
        // with the lockout error code.
        for (int i = 0; i < 3; i++) {
            fp(fm).authenticationFails();
        }
        assertEquals("cancel " + FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, caller.calls.get(0));
    }

    /** The home key while the prompt shows -> the caller hears "取消支付" and the page closes. */
    @Test
    public void fingerprintHomeKeyCancelsPayment() {
        RemoteCaller caller = new RemoteCaller();
        Bundle extras = new Bundle();
        extras.putBinder("fingerprint_callback", caller);
        FingerprintActivity a = Robolectric.buildActivity(FingerprintActivity.class, new Intent().putExtras(extras)).setup().get();
        // The page listens for the system close-dialogs broadcast; a reason of "homekey" counts as
        // a cancel. Idling the looper delivers the broadcast.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // The caller gets onError with code -1 and the page's cancel message, and the page
        // finishes.
        assertEquals("error -1 取消支付", caller.calls.get(0));
        assertTrue(a.isFinishing());
    }

    /** Logged out -> the system sign-in is asked for and the page closes. */
    @Test
    public void guideToLoginAsksForSignIn() throws Exception {
        GuideToLoginActivity a = Robolectric.buildActivity(GuideToLoginActivity.class, new Intent()).setup().get();
        // Robolectric's AccountManager shadow keeps each addAccount request in a private list,
        // read here by reflection. Exactly one entry means the page asked for the system sign-in
        // once before finishing.
        Object shadow = shadowOf(AccountManager.get(a));
        Field asked = shadow.getClass().getDeclaredField("addAccountOptionsList");
        asked.setAccessible(true);
        assertEquals(1, ((List<?>) asked.get(shadow)).size());
        assertTrue(a.isFinishing());
    }

    /** Opened through start(); the protocol text carries its web link; close ends the page. */
    @Test
    public void setupWizardProtocolShowsLinkedTextAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only records the intent on the host; the page is then built from that recorded
        // intent, so the extras start() sets are what the page actually receives.
        SetupWizardProtocolActivity.start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        SetupWizardProtocolActivity a = Robolectric.buildActivity(SetupWizardProtocolActivity.class, started).setup().get();
        TextView text = a.findViewById(BankResources.IdRes.protocol_text);
        // Exactly one URLSpan must cover the protocol text, meaning the text holds one web link.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        a.findViewById(BankResources.IdRes.close_button).performClick();
        assertTrue(a.isFinishing());
    }

    /** Protocol not yet accepted -> the protocol page (9000); declining ends the delegate, nothing forwarded. */
    @Test
    public void nfcDelegateDeclinedProtocolForwardsNothing() {
        // With activity type "7" and the protocol not yet accepted, the delegate first starts the
        // protocol page for a result.
        NfcDelegateActivity a = Robolectric.buildActivity(NfcDelegateActivity.class,
                new Intent().putExtra("activity_type", "7")).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult protocol = shadowOf(a).getNextStartedActivityForResult();
        // A start for a result also goes into the plain started-activity queue. Taking it out here
        // leaves that queue empty, so the final assertNull only sees starts made after the
        // decline.
        shadowOf(a).getNextStartedActivity();
        assertEquals(9000, protocol.requestCode);
        assertEquals("key_request_user_protocol_source", protocol.intent.getStringExtra("source"));
        assertFalse(a.isFinishing());
        // The result is delivered for the protocol request with the result extra false, meaning
        // declined. The delegate then finishes without starting anything.
        shadowOf(a).receiveResult(protocol.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_request_user_protocol_result", false));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Protocol accepted -> the sticker reader with the three extras, forwarding the result. */
    @Test
    public void nfcDelegateAcceptedProtocolOpensReader() {
        NfcDelegateActivity a = Robolectric.buildActivity(NfcDelegateActivity.class,
                new Intent().putExtra("activity_type", "7").putExtra("tradeType", "T1")).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult protocol = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(protocol.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_request_user_protocol_result", true));
        // After acceptance the delegate starts the sticker reader with the original activity_type
        // and tradeType extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NFCTagMiddleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("activity_type"));
        assertEquals("T1", next.getStringExtra("tradeType"));
        // FLAG_ACTIVITY_FORWARD_RESULT makes the reader's result go straight to whoever started
        // the delegate, which is why the delegate can finish at once.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(a.isFinishing());
    }

    /** A sticker holding one NDEF text record, read through a stand-in of the tag service. */
    private static Tag sticker(String text) throws Exception {
        byte[] lang = "zh".getBytes(StandardCharsets.US_ASCII);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + lang.length + body.length];
        payload[0] = (byte) lang.length;
        System.arraycopy(lang, 0, payload, 1, lang.length);
        System.arraycopy(body, 0, payload, 1 + lang.length, body.length);
        final NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload));
        // The extras bundle for the tag's one technology; its message is the same one the tag
        // service returns from ndefRead.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 256);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // A dynamic proxy implements the hidden INfcTag interface. It reports the tag as present
        // and NDEF, accepts connect and reconnect with 0, and returns the prepared message on
        // every ndefRead.
        Object service = Proxy.newProxyInstance(BankPayPagesJobsTest.class.getClassLoader(),
                new Class<?>[]{Class.forName("android.nfc.INfcTag")}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefRead":
                            return message;
                        case "isNdef":
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        case "connect":
                        case "reconnect":
                            return 0;
                        default:
                            // Every other method gets a default that fits its return type.
                            // Returning null from a proxy for a primitive return type would throw
                            // a NullPointerException when unboxed, so boolean methods get false
                            // and int methods get 0.
                            Class<?> t = method.getReturnType();
                            return t == boolean.class ? Boolean.FALSE : t == int.class ? 0 : null;
                    }
                });
        // The hidden Tag constructor is called by reflection with id bytes 1 to 4, a tech list
        // holding the single id 6 paired with the ndef bundle, service handle 1, cookie 0 and the
        // proxy service.
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, Class.forName("android.nfc.INfcTag"))
                .newInstance(new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 1, 0L, service);
        // the host's connect() marks only the technology object connected; the tag is marked as a device does it
        tag.setConnectedTechnology(6);
        return tag;
    }

    /** Text "ABCDEFGHIJKLMN-000001" + "0000010000001234" -> the tag guide with the UnionPay tag URI. */
    @Test
    public void nfcStickerOpensTagGuideWithUri() throws Exception {
        // Setting the start-security flag true is what lets the sticker go straight to the tag
        // guide instead of through the start page.
        ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", true, true);
        Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, sticker("ABCDEFGHIJKLMN-000001" + "0000010000001234"));
        NFCTagMiddleActivity a = Robolectric.buildActivity(NFCTagMiddleActivity.class, tap).setup().get();
        // The guide may be started through the application context, so the application's queue is
        // polled rather than the activity's.
        BankActivityJobsTest.waitFor("tag guide started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCTagGuideActivity.class.getName(), next.getComponent().getClassName());
        Uri uri = next.getParcelableExtra("INTENT_EXTRA_KEY_TAG_URI");
        assertEquals("https://qr.95516.com/qrcGtwWeb-web/frontJump/v2/nfctag/getNfcTagInfo?nfcTag=0000010000001234"
                + "&vivoPayNfcTagIndustryCode=0&nfcTagID=ABCDEFGHIJKLMN&nfcTagCount=000001", uri.toString());
        assertTrue(a.isFinishing());
    }

    /** Protocol not yet accepted -> the wallet's start page with the tag guide deep link instead. */
    @Test
    public void nfcStickerBeforeProtocolGoesThroughStartPage() throws Exception {
        Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, sticker("ABCDEFGHIJKLMN-000001" + "0000010000001234"));
        NFCTagMiddleActivity a = Robolectric.buildActivity(NFCTagMiddleActivity.class, tap).setup().get();
        // Without the flag set, the page hands the tap to the wallet's start page and passes the
        // tag guide deep link in the "uripath" extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.vivo.wallet.StartPageActivity", next.getComponent().getClassName());
        Uri link = next.getParcelableExtra("uripath");
        // The path is compared with its query cleared. The tag URI travels URL-encoded as a query
        // parameter of the deep link, so it is decoded before comparison and must equal the same
        // URI the guide receives directly.
        assertEquals("vivowallet://com.vivo.wallet/nfc_bankcard/vivo_pay_tag_guide", link.buildUpon().clearQuery().build().toString());
        assertEquals("https://qr.95516.com/qrcGtwWeb-web/frontJump/v2/nfctag/getNfcTagInfo?nfcTag=0000010000001234"
                + "&vivoPayNfcTagIndustryCode=0&nfcTagID=ABCDEFGHIJKLMN&nfcTagCount=000001",
                java.net.URLDecoder.decode(link.getQueryParameter("INTENT_EXTRA_KEY_TAG_URI"), "UTF-8"));
        assertTrue(a.isFinishing());
    }

    /** Fingerprint matched but the server has no tries left (20006, 0) -> the locked tip and Start disabled. */
    @Test
    public void payCodeStartLockedAfterNoTriesLeft() throws Exception {
        // The backend account reports zero retries left, so opening the code after a matched
        // fingerprint is refused.
        WalletBackend.state().account.addProperty("payCodeRetryTimes", 0);
        setFeature(PackageManager.FEATURE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        fp(fm).setIsHardwareDetected(true);
        fp(fm).setDefaultFingerprints(1);
        MobilePayCodeStartActivity a = Robolectric.buildActivity(MobilePayCodeStartActivity.class, new Intent()).setup().get();
        android.view.View start = a.findViewById(BankResources.IdRes.action_button);
        // The click starts the fingerprint prompt; the shadow then reports a match, and the page
        // makes its server call.
        start.performClick();
        fp(fm).authenticationSucceeds();
        // The page disables Start once the server answers, so the test polls for that before
        // reading the toast.
        BankActivityJobsTest.waitFor("start disabled", () -> !start.isEnabled());
        assertEquals(a.getString(com.vivo.wallet.resources.R.string.wallet_retry_locked), ShadowToast.getTextOfLatestToast());
        // Nothing is started when the code stays locked.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Fingerprint matched and the code opened -> the pay-code page replaces the start page. */
    @Test
    public void payCodeStartOpensCodePage() throws Exception {
        setFeature(PackageManager.FEATURE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        fp(fm).setIsHardwareDetected(true);
        fp(fm).setDefaultFingerprints(1);
        MobilePayCodeStartActivity a = Robolectric.buildActivity(MobilePayCodeStartActivity.class, new Intent()).setup().get();
        a.findViewById(BankResources.IdRes.action_button).performClick();
        fp(fm).authenticationSucceeds();
        // Opening the code starts the pay-code page and finishes the start page.
        BankActivityJobsTest.waitFor("code page opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MobilePayCodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The backend state records the code as opened, with payCodeOpen set to "1".
        assertEquals("1", WalletBackend.state().account.get("payCodeOpen").getAsString());
    }

    /** The stored card's code is shown; a pay push {pushTp 0, pushChnl 02} opens the result route and closes. */
    @Test
    public void payCodeShowsCodeAndOpensResultOnPush() throws Exception {
        // the route's target page belongs to the swing module, which this build lacks: the host knows the path only
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        // Warehouse.routes is ARouter's static map from path to route. Registering the path
        // against Activity.class lets navigation resolve it, which is why the started component is
        // checked against Activity's class name.
        Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, RouteMeta> known = (Map<String, RouteMeta>) routes.get(null);
        known.put("/swing/PayCodeResultActivity", RouteMeta.build(RouteType.ACTIVITY, Activity.class,
                "/swing/PayCodeResultActivity", "swing", -1, Integer.MIN_VALUE));
        // The stored card's QR token is the tokenId the push names below, so the push matches the
        // card whose code is on screen.
        BankCardDao.getInstance().update(card("6222020200112233445", "VCR000001", "QRT000001"));
        MobilePayCodeActivity a = Robolectric.buildActivity(MobilePayCodeActivity.class, new Intent()).setup().get();
        TextView code = a.findViewById(BankResources.IdRes.code_hint_text);
        // The code is filled in asynchronously; the hint text is polled until it begins with "62",
        // the same leading digits as the stored account number.
        BankActivityJobsTest.waitFor("code shown", () -> code.getText().toString().startsWith("62"));
        TransparentMessageInfo push = new TransparentMessageInfo();
        push.setContent("{\"pushTp\":\"0\",\"pushChnl\":\"02\",\"tokenId\":\"QRT000001\",\"transactionIdentifier\":\"TI9\","
                + "\"qrTransDetail\":{\"transId\":\"T1\",\"txnAmt\":\"12.00\"}}");
        // The page listens for TransparentMessageInfo on the default EventBus. Posting the message
        // there delivers the push as the app would receive it.
        EventBus.getDefault().post(push);
        BankActivityJobsTest.waitFor("result route started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        // The result route carries the token id, the transaction identifier and the parsed
        // qrTransDetail taken from the push.
        assertEquals("QRT000001", next.getStringExtra("INTENT_EXTRA_KEY_TOKEN_ID"));
        assertEquals("TI9", next.getStringExtra("INTENT_EXTRA_KEY_TRANS_IDENTIFIER"));
        assertNotNull(next.getParcelableExtra("INTENT_EXTRA_KEY_QR_TRANS"));
        assertTrue(a.isFinishing());
    }

    // ---- slips on the bank pages' paths ----

    /** A quickpass entry from the JD app is add-card type 5, whatever type it names. */
    @Test
    public void quickpassEntryFromJdIsTypeFive() {
        // The intent names type "1", but the source and page extras override it to add-card type
        // "5".
        BankGuidanceActivity a = Robolectric.buildActivity(BankGuidanceActivity.class, new Intent()
                .putExtra("activity_type", "1").putExtra("source", "com.jd.jrapp").putExtra("page", "quickpass")).setup().get();
        // The guidance page forwards after posted work, so the looper is idled before reading the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("activity_type"));
    }

    /**
     * Walks a dialog's context down through its ContextWrapper bases until it reaches the activity
     * or a context that is not a wrapper. The loop also stops on the activity itself, because an
     * Activity is a ContextWrapper and unwrapping it would step past it. Worked case: a
     * ContextThemeWrapper around activity a reaches a after one step and returns true.
     */
    private static boolean ownedBy(android.app.Dialog d, Activity a) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && c != a) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == a;
    }

    /** Closing the re-login dialog ends the setup-wizard boot page with result 22. */
    @Test
    public void reloginClosedEndsBootPage() {
        // The boot page is started first, so the re-login page's closing reaches a boot page that
        // already exists.
        NFCBootNewActivity boot = Robolectric.buildActivity(NFCBootNewActivity.class, new Intent()).setup().get();
        ActivityController<UnLoginActivity> c = Robolectric.buildActivity(UnLoginActivity.class,
                new Intent().putExtra("errorCode", "20014").putExtra("errorMsg", "x")).setup();
        AlertDialog exit = null;
        // Dialogs from every page are in the shown list, so only a showing AlertDialog owned by
        // the re-login page is taken; if several match, the last one wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && ownedBy(d, c.get())) {
                exit = (AlertDialog) d;
            }
        }
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The boot page's result is checked only after the re-login page has been paused, stopped
        // and destroyed and the looper idled again.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(boot.isFinishing());
        // Closing the re-login dialog finishes the boot page with result code 22.
        assertEquals(22, shadowOf(boot).getResultCode());
    }

    /** With failures only, the failure list gets the bordered background. */
    @Test
    public void quickBindFailuresOnlyAreBordered() {
        // One failed card and no success list make up the "failures only" case.
        ArrayList<com.vivo.pay.base.bank.http.entities.SpanInfo> failed = new ArrayList<>();
        com.vivo.pay.base.bank.http.entities.SpanInfo s = new com.vivo.pay.base.bank.http.entities.SpanInfo();
        s.span = "0001";
        s.bankName = "ICBC";
        s.cardType = "5";
        failed.add(s);
        QuickBindResultActivity a = Robolectric.buildActivity(QuickBindResultActivity.class, new Intent()
                .putParcelableArrayListExtra("extra_key_failure_card", failed)
                .putExtra("extra_key_apply_channel", "11")).setup().get();
        // A non-null background on the failure list is the bordered look this case expects.
        assertNotNull(a.findViewById(com.vivo.pay.bank.R.id.failure_list).getBackground());
    }

    /**
     * After the card home has fetched the cards, the cashier page checks the order and shows its sheet
     * as a dialog with the merchant, the amount and the stored card; pay with a matching finger charges the card and
     * opens the result page.
     */
    @Test
    public void cashierShowsOrderAndPaysWithFingerprint() throws Exception {
        setFeature(PackageManager.FEATURE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        fp(fm).setIsHardwareDetected(true);
        fp(fm).setDefaultFingerprints(1);
        // Starting the card list page makes it fetch the account's cards from the backend into
        // BankCardDao. The cashier's card row depends on that, so the test waits until the store
        // holds at least one card.
        Robolectric.buildActivity(BankCardListActivity.class, new Intent()).setup();
        BankActivityJobsTest.waitFor("cards fetched", () -> BankCardDao.getInstance().getCardCount() > 0);
        com.vivo.pay.bank.model.data.UnionJsPayData order = new com.vivo.pay.bank.model.data.UnionJsPayData();
        order.txnNo = "T1";
        // Worked case: txnAmt "1000" shows as "10.00" on the sheet and in the result data, while
        // the backend's order keeps "1000".
        order.txnAmt = "1000";
        order.currencyCode = "156";
        // payeeInfo is Base64 (no line wraps) of "{id=7&name=Shop}". The page decodes it and shows
        // the name value "Shop" as the merchant.
        order.payeeInfo = android.util.Base64.encodeToString("{id=7&name=Shop}".getBytes(StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
        MobilePayCashierActivity a = Robolectric.buildActivity(MobilePayCashierActivity.class,
                new Intent().putExtra("pay_data", order)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay sheet is a dialog fragment added under its own class name as the tag.
        com.vivo.pay.bank.fragment.MobileCashierPayFragment sheet = (com.vivo.pay.bank.fragment.MobileCashierPayFragment)
                a.getSupportFragmentManager().findFragmentByTag(com.vivo.pay.bank.fragment.MobileCashierPayFragment.class.getName());
        assertNotNull(sheet);
        android.app.Dialog d = sheet.getDialog();
        assertTrue(d != null && d.isShowing());
        com.vivo.pay.bank.widget.PayCashierItemView cardRow = d.findViewById(BankResources.IdRes.card_item);
        // The card row is filled in asynchronously from the stored card, so its name is polled.
        BankActivityJobsTest.waitFor("stored card", () -> "中国工商银行 储蓄卡 (3445)".equals(cardRow.getContentName()));
        assertEquals("Shop", ((com.vivo.pay.bank.widget.PayCashierItemView) d.findViewById(BankResources.IdRes.merchant_item)).getContentName());
        assertEquals("10.00", ((TextView) d.findViewById(BankResources.IdRes.amount_text)).getText().toString());

        // The system clock is moved on two seconds before the pay click; assertTrue on
        // performClick only confirms a click listener is attached.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        assertTrue(d.findViewById(BankResources.IdRes.pay_button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The match goes to the prompt the pay click opened, and the page then sends the pay
        // request.
        fp(fm).authenticationSucceeds();
        // the page asks for the order's result a second after the pay request is accepted
        BankActivityJobsTest.waitFor("result page", () -> {
            // Each poll moves the main looper on 500 ms, so a delay such as the one-second result
            // query runs out after a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(MobilePayWebResultActivity.class.getName(), result.getComponent().getClassName());
        com.vivo.pay.base.bank.bean.WebPayResultData paid = result.getParcelableExtra("pay_result");
        assertEquals("Shop", paid.merchantName);
        assertEquals("10.00", paid.txnAmt);
        // The backend's copy of order T1 still carries the amount as sent, "1000".
        assertEquals("1000", WalletBackend.state().orders.get("T1").get("txnAmt").getAsString());
    }
}
