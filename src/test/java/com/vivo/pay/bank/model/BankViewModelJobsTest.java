/*
 * Runs each bank view model as a screen would: through a ViewModelProvider on the application's
 * AndroidViewModelFactory, against WalletBackend data that the tests read and edit in place. Each
 * test starts the backend and calls one request method on the model. Because results arrive
 * asynchronously, it then waits until the LiveData it watches is non-null. Tests that call a model
 * twice first set that LiveData back to null or wait for a specific value, so the second wait
 * cannot pass on the first answer. The backend is stopped after every test so its state does not
 * reach the next one.
 */
package com.vivo.pay.bank.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.base.bank.bean.UserAuthCode;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The bank view models, run as a screen gets them (ViewModelProvider with the app) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankViewModelJobsTest {

    @After
    public void tearDown() {
        // Runs even when a test fails, so a running backend and its edited state never reach the
        // next test; the no-server test has already stopped it, so stop is called twice there.
        WalletBackend.stop();
    }

    /**
     * A new ViewModelStore on every call means each call builds a fresh model instead of returning
     * one cached earlier; the AndroidViewModelFactory lets models whose constructor takes the
     * Application be created.
     */
    private static <T extends ViewModel> T model(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        return new ViewModelProvider(new ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app)).get(type);
    }

    /**
     * Every asynchronous check in this class goes through this one helper, so all tests wait the
     * same way; what labels the condition being awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /** Starts the backend from the default seed changed by edit. */
    private static void startWithSeed(java.util.function.Consumer<JsonObject> edit) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(WalletBackend.SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        WalletBackend.start(f.getPath());
    }

    /** Account matched and an empty card list -> pay status 0; with a card -> 1. */
    @Test
    public void bootPayStatusFromAccountMatchAndCards() throws Exception {
        // The default backend data has a matched account and one card, which is why the first
        // request must publish 1.
        WalletBackend.start();
        NFCBootViewModel vm = model(NFCBootViewModel.class);
        vm.requestPayStatus();
        waitFor("status with card", () -> vm.getPayStatus().getValue() != null);
        assertEquals(1, (int) vm.getPayStatus().getValue());

        // Editing the backend's live card list changes the next response without restarting the
        // backend.
        WalletBackend.state().cards.clear();
        // Reset to null so the wait below passes only once the second request has posted, not on
        // the 1 still held from the first.
        vm.getPayStatus().setValue(null);
        vm.requestPayStatus();
        waitFor("status without card", () -> vm.getPayStatus().getValue() != null);
        assertEquals(0, (int) vm.getPayStatus().getValue());
    }

    /** The tag's URL gives an auth code stamped with its host and url. */
    @Test
    public void tagAuthCodeCarriesHostAndUrl() throws Exception {
        WalletBackend.start();
        NFCTagMiddleViewModel vm = model(NFCTagMiddleViewModel.class);
        // The expected host is the URI's authority, shop.example, and the expected url is the
        // whole string unchanged, query included.
        vm.fetchAuthCode(Uri.parse("https://shop.example/p?x=1"));
        waitFor("auth code", () -> vm.getAuthCodeLiveData().getValue() != null);
        UserAuthCode code = vm.getAuthCodeLiveData().getValue();
        assertEquals("shop.example", code.getHost());
        assertEquals("https://shop.example/p?x=1", code.getUrl());
    }

    /** The first "vivopay" banner with a picture is published: the seed's bank-pay banner. */
    @Test
    public void resultBannerIsFirstVivopayBanner() throws Exception {
        WalletBackend.start();
        ConfigViewModel vm = model(ConfigViewModel.class);
        vm.loadBanner();
        waitFor("banner", () -> vm.getBannerData().getValue() != null);
        // Only the tail of picUrl is checked, so any host in front of banner/pay.png passes.
        assertTrue(vm.getBannerData().getValue().picUrl.endsWith("banner/pay.png"));
    }

    /** With the server unreachable the banner request fails quietly: no banner, and no error left unhandled. */
    @Test
    public void resultBannerFailsQuietlyWithoutServer() throws Exception {
        // Starting then stopping means the request below goes out with no server answering it.
        WalletBackend.start();
        WalletBackend.stop();
        java.util.concurrent.atomic.AtomicReference<Throwable> unhandled = new java.util.concurrent.atomic.AtomicReference<>();
        // Collects any RxJava error that reached no subscriber; the finally block puts the default
        // handler back so later tests are not affected.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(unhandled::set);
        try {
            ConfigViewModel vm = model(ConfigViewModel.class);
            vm.loadBanner();
            // Polls for up to 3 seconds and leaves early only if an unhandled error shows up; a
            // quiet failure gives no signal, so a passing run always waits the full 3 seconds.
            long end = System.currentTimeMillis() + 3_000;
            while (unhandled.get() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Runs tasks posted to the main looper so any LiveData update from the failed request
            // is applied before the two checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, unhandled.get());
            assertEquals(null, vm.getBannerData().getValue());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** A stored card without QR token gives the title "bank(cardNo)" and an empty token id. */
    @Test
    public void recordTitleFromStoredCard() throws Exception {
        // No backend is started here: the card is written straight into the local BankCardDao, and
        // the model finds it by its virtualCardRefId, V1.
        com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        card.cardAcctNo = "A1";
        card.virtualCardRefId = "V1";
        card.bankName = "ICBC";
        card.cardNo = "1234";
        com.vivo.pay.base.db.BankCardDao.getInstance().update(card);
        BankRecordViewModel vm = model(BankRecordViewModel.class);
        vm.loadTransactionByCardRefId("V1");
        // The token id is the completion signal; with no qrTokenId on the card it comes back as
        // the empty string, and the title is bankName followed by cardNo in parentheses.
        waitFor("token id", () -> vm.getQrTokenId().getValue() != null);
        assertEquals("", vm.getQrTokenId().getValue());
        assertEquals("ICBC(1234)", vm.getCardTitle().getValue());
    }

    /** A real-name verified account gives auth state 4 and the check result; authorized only gives 1. */
    @Test
    public void authStateFromServer() throws Exception {
        WalletBackend.start();
        AuthenticationViewModel vm = model(AuthenticationViewModel.class);
        vm.checkAuthState();
        waitFor("auth state", () -> vm.getAuthState().getValue() != null);
        assertEquals(4, (int) vm.getAuthState().getValue());
        assertEquals("1", vm.getCheckResult().getValue().realNameStatus);

        // Real-name off and authorization on are set on the backend's account, which moves the
        // state from 4 to 1.
        WalletBackend.state().account.addProperty("realNameStatus", "0");
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        vm.checkAuthState();
        // Waits for the value 1 itself rather than for non-null, because the LiveData still holds
        // 4 from the first call.
        waitFor("authorized", () -> Integer.valueOf(1).equals(vm.getAuthState().getValue()));
    }

    /** A real-name verified account sends status 4 and then the union span list. */
    @Test
    public void unionCheckAuthSendsStatusThenSpans() throws Exception {
        WalletBackend.start();
        UnionCardViewModel vm = model(UnionCardViewModel.class);
        java.util.List<Integer> statuses = new java.util.ArrayList<>();
        // observeForever records every posted status, not just the latest, so the check below
        // proves that exactly one status, 4, was sent before the spans.
        vm.getStatusEvent().observeForever(statuses::add);
        vm.checkAuth("02");
        waitFor("spans", () -> vm.getSpanListEvent().getValue() != null);
        assertEquals(java.util.Collections.singletonList(4), statuses);
        assertEquals(2, vm.getSpanListEvent().getValue().size());
        assertEquals("10", vm.getSpanListEvent().getValue().get(0).cardType);
    }

    /** RequestBankData(5) publishes the server's two cards. */
    @Test
    public void cardSyncPublishesServerList() throws Exception {
        WalletBackend.start();
        // deepCopy gives an independent second card; new cardNo, virtualCardRefId and qrTokenId
        // values keep it distinct from the first, so the server holds two cards.
        JsonObject second = WalletBackend.state().cards.get(0).deepCopy();
        second.addProperty("cardNo", "6258300000009999");
        second.addProperty("virtualCardRefId", "VCR000002");
        second.addProperty("qrTokenId", "QRT000002");
        WalletBackend.state().cards.add(second);
        BankCardListViewModel vm = model(BankCardListViewModel.class);
        vm.requestBankData(5);
        waitFor("card list", () -> vm.getBankCardList().getValue() != null);
        assertEquals(2, vm.getBankCardList().getValue().size());
    }

    /** Hot banks go under "#", the rest under their pinyin initial, each group after its title row. */
    @Test
    public void issuerListGroupedByHotAndPinyin() throws Exception {
        WalletBackend.start();
        IssuerInfoViewModel vm = model(IssuerInfoViewModel.class);
        vm.loadIssuerList();
        waitFor("groups", () -> vm.getIssuerData().getValue() != null);
        com.vivo.pay.bank.model.data.IssuerGroupData g = vm.getIssuerData().getValue();
        // Two keys and five rows mean: title row # at 0, two hot banks at 1 and 2, title row Z at
        // 3, one bank at 4.
        assertEquals(java.util.Arrays.asList("#", "Z"), g.keys);
        assertEquals(Integer.valueOf(0), g.sectionPositions.get("#"));
        assertEquals(Integer.valueOf(3), g.sectionPositions.get("Z"));
        assertEquals(5, g.rows.size());
    }

    /** A known BIN publishes the server's check; an unsupported one toasts "msg(code)" and still publishes. */
    @Test
    public void cardBinCheckPublishesAndToastsErrors() throws Exception {
        WalletBackend.start();
        InputBankCardNumViewModel vm = model(InputBankCardNumViewModel.class);
        // This first number's BIN is known to the backend, which answers code 0 and card type 5.
        vm.checkCard("6222021234567890", "h");
        waitFor("bin result", () -> vm.getCheckBinResult().getValue() != null);
        assertEquals("0", vm.getCheckBinResult().getValue().code);
        assertEquals("5", vm.getCheckBinResult().getValue().data.cardType);

        // Cleared so the wait below sees the error response and not the earlier success.
        vm.getCheckBinResult().setValue(null);
        vm.checkCard("9999991234567890", "h");
        waitFor("error result", () -> vm.getCheckBinResult().getValue() != null);
        assertEquals("20001", vm.getCheckBinResult().getValue().code);
        // The toast is the server's message followed by its code in parentheses, 20001 here.
        assertEquals("暂不支持该银行卡(20001)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Catches the delete events the view model posts. */
    public static class DeleteEvents {
        /**
         * A copy-on-write list, because EventBus may deliver on the posting thread while the test
         * thread polls got.
         */
        final java.util.List<com.vivo.pay.base.bank.event.DeleteCardEvent> got = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.vivo.pay.base.bank.event.DeleteCardEvent e) {
            got.add(e);
        }
    }

    /** Non-NFC card in status 7 with old state "3": the "#(#)#" suffix is stripped, the row "1234" removed, DeleteCardEvent(true, "1234"). */
    @Test
    public void deleteNonNfcCardStripsSuffixAndRemovesRow() throws Exception {
        WalletBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Writes the old state "3" with commit, not apply, so the value is stored before the
        // delete starts.
        app.getSharedPreferences("mobile_pa_config", 0).edit().putString("key_sp_old_state", "3").commit();
        // A local row keyed by the bare account number 1234; the delete must find and remove it
        // after stripping the suffix from the card passed in.
        com.vivo.pay.base.bank.bean.NfcBankCardInfo stored = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        stored.cardAcctNo = "1234";
        stored.bindType = "2";
        com.vivo.pay.base.db.BankCardDao.getInstance().update(stored);
        com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        // The card passed to deleteCard carries the #(#)# suffix, status 7 and the backend's token
        // id QRT000001; the backend's card list is expected to be empty afterwards.
        card.cardAcctNo = "1234#(#)#";
        card.vivopayCardStatus = "7";
        card.qrTokenId = "QRT000001";
        DeleteEvents events = new DeleteEvents();
        // Registered before the delete and unregistered in finally so the subscriber never
        // outlives this test.
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        try {
            DeleteBankCardListViewModel vm = model(DeleteBankCardListViewModel.class);
            vm.deleteCard(card, "QRT000001");
            waitFor("delete event", () -> !events.got.isEmpty());
            assertTrue(events.got.get(0).success);
            assertEquals("1234", events.got.get(0).cardAcctNo);
            assertEquals(null, com.vivo.pay.base.db.BankCardDao.getInstance().queryByAcctNo("1234"));
            assertTrue(WalletBackend.state().cards.isEmpty());
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        }
    }

    /** A wrong SMS code shows "msg(code)" and sets success to false. */
    @Test
    public void wrongSmsCodeToastsAndFails() throws Exception {
        WalletBackend.start();
        VerifySmsCodeViewModel vm = model(VerifySmsCodeViewModel.class);
        // 000000 is answered by the backend with error 20003, which must reach both the toast and
        // the success LiveData.
        vm.smsCodeCheck("V1", "C1", "000000");
        waitFor("result", () -> vm.getSuccessLiveData().getValue() != null);
        assertEquals(Boolean.FALSE, vm.getSuccessLiveData().getValue());
        assertEquals("验证码错误(20003)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
