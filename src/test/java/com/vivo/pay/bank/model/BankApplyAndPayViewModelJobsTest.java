/*
 * Robolectric tests that drive the bank view models through the calls their screens make, then
 * poll LiveData, the backend's state and the local DAOs for the outcome. Each model comes from its
 * own ViewModelStore with the application factory. Before each test, routes are registered and the
 * process is reset; after each, the backend stops. A test starts the backend either from its
 * default seed or from an edited copy through startWithSeed. Tests needing NFC switch it on first,
 * and bus events are caught by registering an Events subscriber on the default EventBus.
 */
package com.vivo.pay.bank.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.model.data.UnionJsPayData;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.wallet.resources.event.VivoPayBindEvent;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.QRCodeResult;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.QRCodeDao;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The bank view models as their screens call them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankApplyAndPayViewModelJobsTest {

    /**
     * Routes are registered before the process reset, and both before any backend or model the
     * test creates.
     */
    @Before
    public void setUp() throws Exception {
        Host.registerRoutes();
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Each call uses a new ViewModelStore, so two calls for the same class give two separate
     * instances sharing nothing but process-wide state.
     */
    private static <T extends ViewModel> T model(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        return new ViewModelProvider(new ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app)).get(type);
    }

    /** Waits for the condition while the app's main thread runs and its clock moves on (retries are posted with delays). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls through Host.waitFor with a 100 ms step; the description is passed as a supplier.
        com.vivo.wallet.Host.waitFor(() -> what, Duration.ofMillis(100), condition);
    }

    /**
     * Parses the default seed, lets the caller change the JsonObject in place, writes it as UTF-8
     * to a temp file removed at JVM exit, then starts the backend from that file.
     */
    private static void startWithSeed(Consumer<JsonObject> edit) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(WalletBackend.SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        WalletBackend.start(f.getPath());
    }

    /**
     * Declares the NFC feature on the shadow package manager, then marks the default adapter
     * enabled.
     */
    private static void nfcDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Catches what the view models post on the bus. */
    public static class Events {
        /**
         * EventBus's default POSTING mode delivers on the posting thread, which can be a
         * background thread, so a copy-on-write list lets the test thread read while events
         * arrive.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(VivoPayBindEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(com.vivo.pay.base.bank.event.BindCardEvent e) {
            got.add(e);
        }
    }

    /** The server's WIPEOUT script runs on the secure element and the wipe reports success. */
    @Test
    public void deviceWipeRunsServerScript() throws Exception {
        // Default seed: starting the wipe must end with a result of TRUE.
        WalletBackend.start();
        DeviceStatusChangeApplyModel vm = model(DeviceStatusChangeApplyModel.class);
        vm.startWipeOut();
        waitFor("wipe result", () -> vm.getResultLiveData().getValue() != null);
        assertEquals(Boolean.TRUE, vm.getResultLiveData().getValue());
    }

    /** Without TSM the server wipes the device's cards in one call. */
    @Test
    public void deviceWipeWithoutTsmAsksServer() throws Exception {
        WalletBackend.start();
        // The "tsm" flag is written with commit, which is synchronous, before the model exists, so
        // the wipe reads false; the backend must end with no cards.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putBoolean("tsm", false).commit();
        DeviceStatusChangeApplyModel vm = model(DeviceStatusChangeApplyModel.class);
        vm.startWipeOut();
        waitFor("wipe result", () -> vm.getResultLiveData().getValue() != null);
        assertEquals(Boolean.TRUE, vm.getResultLiveData().getValue());
        assertTrue(WalletBackend.state().cards.isEmpty());
    }

    /** A typed card number is applied, the install script runs and the card ends personalized under its new ref. */
    @Test
    public void applyCardInstallsAndPersonalizes() throws Exception {
        WalletBackend.start();
        InputBankCardInfoViewModel vm = model(InputBankCardInfoViewModel.class);
        CheckBinResult bin = new CheckBinResult();
        // Bin type 0 with card type "5"; the apply call takes encrypted and PIN values, an empty
        // field, a phone number and "1".
        bin.type = 0;
        bin.cardType = "5";
        bin.bankName = "中国工商银行";
        bin.cardNumber = "6222021234567890";
        vm.applyCardFromBin(bin, "enc", "pin", "", "13800001234", "1");
        waitFor("apply result", () -> vm.getApplyResultLiveData().getValue() != null);
        // The ref issued by the apply result must match the ref in the later personalization
        // notice, whose status must be "PERSONALIZED".
        String ref = vm.getApplyResultLiveData().getValue().mVirtualCardMetadata.mVirtualCardRefId;
        waitFor("personalized", () -> vm.getPersonalizedLiveData().getValue() != null);
        assertEquals("PERSONALIZED", vm.getPersonalizedLiveData().getValue().notifyData.status);
        assertEquals(ref, vm.getPersonalizedLiveData().getValue().notifyData.virtualCardRefId);
        assertNotNull(vm.getResultLiveData().getValue());
    }

    /** A card the server refuses comes back to the page with the server's code; no answer with 99999998. */
    @Test
    public void applyUnknownCardReportsServerCode() throws Exception {
        WalletBackend.start();
        InputBankCardInfoViewModel vm = model(InputBankCardInfoViewModel.class);
        CheckBinResult bin = new CheckBinResult();
        bin.type = 0;
        bin.cardType = "5";
        // This card number is refused by the server, and the page must get the server's code
        // "20001" through the apply message.
        bin.cardNumber = "9999991234567890";
        vm.applyCardFromBin(bin, "enc", "pin", "", "13800001234", "1");
        waitFor("apply message", () -> vm.getApplyMsgLiveData().getValue() != null);
        assertEquals("20001", vm.getApplyMsgLiveData().getValue().code);

        // no answer at all (the server is gone) is reported as 99999998 with an empty message
        WalletBackend.stop();
        vm.getApplyMsgLiveData().setValue(null);
        vm.applyCardFromBin(bin, "enc", "pin", "", "13800001234", "1");
        waitFor("network error", () -> vm.getApplyMsgLiveData().getValue() != null);
        assertEquals("99999998", vm.getApplyMsgLiveData().getValue().code);
        assertEquals("", vm.getApplyMsgLiveData().getValue().msg);
    }

    /** The card number is encrypted on the secure element and checked; an unknown BIN toasts the server message. */
    @Test
    public void bankManagerEncryptsThenChecksCard() throws Exception {
        WalletBackend.start();
        ManageBankCardViewModel vm = model(ManageBankCardViewModel.class);
        // The encryption result must arrive before checkCard runs, since it is passed in as the
        // encrypted data.
        vm.encryptData("6222021234567890");
        waitFor("encrypted", () -> vm.getEncryptResult().getValue() != null);
        vm.checkCard("6222021234567890", vm.getEncryptResult().getValue());
        waitFor("check", () -> vm.getCheckResult().getValue() != null);
        assertEquals("0", vm.getCheckResult().getValue().code);
        assertEquals("5", vm.getCheckResult().getValue().data.cardType);

        // Cleared so the next wait sees the refused check; "x" stands as the encrypted data, and
        // the toast must show the server message followed by its code in parentheses.
        vm.getCheckResult().setValue(null);
        vm.checkCard("9999991234567890", "x");
        waitFor("refused", () -> vm.getCheckResult().getValue() != null);
        assertEquals("暂不支持该银行卡(20001)", ShadowToast.getTextOfLatestToast());
    }

    /** Coupons of 100 and 50 on an order of 1000 charge 850, and the pay result follows. */
    @Test
    public void cashierChargesAmountLessCoupons() throws Exception {
        // Two coupons are added to the config: one of 100 with a description and one of 50
        // without. On an order of 1000 the charge must be 1000 - 100 - 50 = 850, with 1000 kept as
        // the original amount.
        startWithSeed(seed -> {
            JsonArray coupons = new JsonArray();
            JsonObject c1 = new JsonObject();
            c1.addProperty("desc", "满10减1");
            c1.addProperty("offstAmt", "100");
            JsonObject c2 = new JsonObject();
            c2.addProperty("offstAmt", "50");
            coupons.add(c1);
            coupons.add(c2);
            seed.getAsJsonObject("config").add("jsPayCoupons", coupons);
        });
        // The card table is emptied and refilled by the refresh, so the default card the cashier
        // picks comes from this backend.
        BankCardDao.getInstance().deleteAll();
        // the refresh of the card list that the bank module's first page runs stores the phone's cards
        com.vivo.pay.bank.network.CardSourceHelper.refreshCards();
        waitFor("cards fetched", () -> BankCardDao.getInstance().getCardCount() > 0);
        UnionJsPayData order = new UnionJsPayData();
        order.txnNo = "T1";
        order.txnAmt = "1000";
        order.currencyCode = "156";
        // The payee info is Base64-encoded without line wraps.
        order.payeeInfo = android.util.Base64.encodeToString("{id=7&name=Shop}".getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        PayCashierViewModel vm = model(PayCashierViewModel.class);
        vm.init(order);
        // The default card must be selected before the coupon query and the payment run.
        waitFor("default card", () -> vm.getSelectedCard().getValue() != null);
        vm.queryJsPayMarketing();
        waitFor("coupon", () -> vm.getCouponDesc().getValue() != null);
        assertEquals("满10减1", vm.getCouponDesc().getValue());
        vm.startJsPay();
        waitFor("pay result", () -> vm.getPayResult().getValue() != null);
        JsonObject charged = WalletBackend.state().orders.get("T1");
        assertEquals("850", charged.get("txnAmt").getAsString());
        assertEquals("1000", charged.get("origTxnAmt").getAsString());
    }

    /** With no stored code a batch is fetched: its first code is shown and the rest stored; the next code shown is a new one. */
    @Test
    public void payCodeFetchesBatchAndNeverRepeatsACode() throws Exception {
        WalletBackend.start();
        QRCodeDao.getInstance().deleteAll();
        PayCodeViewModel vm = model(PayCodeViewModel.class);
        // The time before the request bounds the stored expiry: it must lie between 60 seconds
        // after that time and 60 seconds after the answer.
        long before = System.currentTimeMillis();
        vm.applyQRCode("QRT000001", "VCR000001");
        waitFor("first code", () -> vm.getQrCodeResultLiveData().getValue() != null);
        String first = vm.getQrCodeResultLiveData().getValue().data.getQrNo();
        QRCodeResult stored = QRCodeDao.getInstance().getQRCode("QRT000001");
        assertNotNull(stored);
        long expiry = Long.parseLong(stored.getQrValidTime());
        assertTrue(expiry >= before + 60_000 && expiry <= System.currentTimeMillis() + 60_000);

        // Cleared so the second wait only ends on a new value; the second code must differ from
        // the first.
        vm.getQrCodeResultLiveData().setValue(null);
        vm.applyQRCode("QRT000001", "VCR000001");
        waitFor("second code", () -> vm.getQrCodeResultLiveData().getValue() != null);
        assertNotEquals(first, vm.getQrCodeResultLiveData().getValue().data.getQrNo());
    }

    /** On a device without a secure element the token is done once its QR token id arrives. */
    @Test
    public void verifyTokenApplyDoneWithQrToken() throws Exception {
        WalletBackend.start();
        Events events = new Events();
        // Registered before the call so events posted during the run are caught; unregistered in
        // finally so this subscriber does not stay on the shared default bus.
        EventBus.getDefault().register(events);
        try {
            ProvideVerifyResultViewModel vm = model(ProvideVerifyResultViewModel.class);
            // No nfcDevice call here. With the page name set, the query must end with flag "0",
            // loading status 0, a bind event with result "0" and a card event of type 3 with
            // isQrUser -1.
            vm.setActivityName("MobilePayBindLeadActivity");
            SpanInfo span = new SpanInfo();
            span.cardType = "5";
            span.applyChannel = "10";
            span.encryptedData = "6222021234567890";
            span.bankName = "中国工商银行";
            vm.queryTokenApply(span);
            waitFor("flag", () -> vm.getFlagValue().getValue() != null);
            assertEquals("0", vm.getFlagValue().getValue());
            assertEquals(Integer.valueOf(0), vm.getLoadingStatus().getValue());
            VivoPayBindEvent bind = (VivoPayBindEvent) events.got.stream().filter(e -> e instanceof VivoPayBindEvent).findFirst().get();
            assertEquals("0", bind.getResultCode());
            com.vivo.pay.base.bank.event.BindCardEvent card = (com.vivo.pay.base.bank.event.BindCardEvent) events.got.stream()
                    .filter(e -> e instanceof com.vivo.pay.base.bank.event.BindCardEvent).findFirst().get();
            assertEquals(3, card.type);
            assertEquals(-1, card.isQrUser);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * The card number goes into encryptedData as given; every span built here carries the same
     * bank name.
     */
    private static SpanInfo span(String pan, String type) {
        SpanInfo s = new SpanInfo();
        s.encryptedData = pan;
        s.cardType = type;
        s.bankName = "中国工商银行";
        return s;
    }

    /** Two spans are applied one after the other, each pausing for its OTP, and end applied with their refs. */
    @Test
    public void spansAppliedInTurnWithOtp() throws Exception {
        nfcDevice();
        WalletBackend.start();
        TokenApplyQueryViewModel vm = model(TokenApplyQueryViewModel.class);
        List<SpanInfo> updates = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every span update is collected, in order.
        vm.getSpanUpdates().observeForever(updates::add);
        ArrayList<SpanInfo> spans = new ArrayList<>();
        spans.add(span("6222021234567890", "5"));
        spans.add(span("6253301234567890", "10"));
        vm.init(spans, "15");
        vm.applyNextSpan();
        // Each pass waits until the OTP request points at span i, then answers with the backend's
        // last issued code; the index check keeps the second pass from answering the first request
        // again.
        for (int i = 0; i < 2; i++) {
            final int index = i;
            waitFor("otp asked for span " + i, () -> vm.getSpanNeedOtp().getValue() != null && vm.getSpanNeedOtp().getValue().index == index);
            vm.setOtp(WalletBackend.state().lastCode(), 0);
        }
        waitFor("list", () -> vm.getSpanListResult().getValue() != null);
        // Two updates must arrive, one per span, each with resultStatus 2 and each with its own
        // ref.
        assertEquals(2, updates.size());
        assertEquals(2, updates.get(0).resultStatus);
        assertEquals(2, updates.get(1).resultStatus);
        assertNotEquals(updates.get(0).virtualCardRefId, updates.get(1).virtualCardRefId);
    }

    /** A wrong OTP fails the span with the server's reason and the run goes on to the end. */
    @Test
    public void wrongOtpFailsSpan() throws Exception {
        nfcDevice();
        WalletBackend.start();
        TokenApplyQueryViewModel vm = model(TokenApplyQueryViewModel.class);
        ArrayList<SpanInfo> spans = new ArrayList<>();
        spans.add(span("6222021234567890", "5"));
        vm.init(spans, "15");
        vm.applyNextSpan();
        waitFor("otp asked", () -> vm.getSpanNeedOtp().getValue() != null);
        // Sends a code that cannot equal the issued one: "111111" if the last code is "000000",
        // otherwise "000000".
        vm.setOtp("000000".equals(WalletBackend.state().lastCode()) ? "111111" : "000000", 0);
        waitFor("list", () -> vm.getSpanListResult().getValue() != null);
        // The span object passed to init is itself updated: status -1 and the server's reason
        // text.
        assertEquals(-1, spans.get(0).resultStatus);
        assertEquals("验证码错误", spans.get(0).failedDescribe);
    }

    /** Binding the checked union cards binds them and returns them with the server's bind answer (the answer comes off the main thread). */
    @Test
    public void unionCardBindingReturnsCheckedCards() throws Exception {
        WalletBackend.start();
        // Writes the authorization status straight into the live backend's account before the
        // model runs.
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        AuthenticationViewModel vm = model(AuthenticationViewModel.class);
        ArrayList<SpanInfo> checked = new ArrayList<>();
        // the debit card as the union card list offers it
        SpanInfo s = BankApi.getHJBKCardList("").blockingFirst().data.spanInfoList.get(1);
        checked.add(s);
        vm.applyCardBinding(checked);
        waitFor("bind answer", () -> vm.getBindCardsResponse().getValue() != null);
        // The answer must return the same checked list and an encrypted data list made of the
        // span's ref id alone.
        assertEquals(checked, vm.getBindCardsResponse().getValue().checkedList);
        assertEquals(List.of(s.spanRefId), vm.getBindCardsResponse().getValue().encryptedDataList);
    }

    /** Deleting a card also kept as a bank card (bindType not "2") only unbinds it from pay: the row stays. */
    @Test
    public void deleteUnbindOnlyKeepsBankCard() throws Exception {
        WalletBackend.start();
        // The stored row has bindType "1"; the card passed to deleteCard shares its account number
        // and has status "7".
        NfcBankCardInfo stored = new NfcBankCardInfo();
        stored.cardAcctNo = "1234";
        stored.bindType = "1";
        BankCardDao.getInstance().update(stored);
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "1234";
        card.vivopayCardStatus = "7";
        card.qrTokenId = "QRT000001";
        DeleteBankCardListViewModel vm = model(DeleteBankCardListViewModel.class);
        vm.deleteCard(card, "QRT000001");
        // The wait ends only when all three hold at once: the backend holds no cards, the row is
        // still in the table, and its vivoPayIsBinded is "0".
        waitFor("unbound", () -> WalletBackend.state().cards.isEmpty()
                && BankCardDao.getInstance().queryByAcctNo("1234") != null
                && "0".equals(BankCardDao.getInstance().queryByAcctNo("1234").vivoPayIsBinded));
    }

    /** With NFC on, deleting a channel "06" card in status 8 that is kept as a bank card only unbinds it: the row stays. */
    @Test
    public void deleteByIdUnbindOnlyKeepsBankCard() throws Exception {
        nfcDevice();
        WalletBackend.start();
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "1234";
        card.bindType = "1";
        card.applyChannel = "06";
        card.vivopayCardStatus = "8";
        card.qrTokenId = "QRT000001";
        card.virtualCardRefId = "VCR000001";
        // The card is stored exactly as passed, so the delete runs on a stored row with channel
        // "06", status "8" and bindType "1".
        BankCardDao.getInstance().update(card);
        DeleteBankCardListViewModel vm = model(DeleteBankCardListViewModel.class);
        vm.deleteCard(card, "QRT000001");
        // Waits until the latest toast equals the delete_success string, then checks that the row
        // is kept with vivoPayIsBinded "0".
        waitFor("deleted", () -> RuntimeEnvironment.getApplication().getString(R.string.delete_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        NfcBankCardInfo kept = BankCardDao.getInstance().queryByAcctNo("1234");
        assertNotNull(kept);
        assertEquals("0", kept.vivoPayIsBinded);
    }

    private static com.vivo.pay.base.bank.bean.VivoTransactionDetail record(String id, String date, String amount) {
        // Every record gets token id "V1", which the loads below query by; the date is a 14-digit
        // date-time string.
        com.vivo.pay.base.bank.bean.VivoTransactionDetail d = new com.vivo.pay.base.bank.bean.VivoTransactionDetail();
        d.setTransId(id);
        d.setTokenId("V1");
        d.setTransDate(date);
        d.setAmount(amount);
        return d;
    }

    /** Moving the record page to another month shows that month's totals, not the first month's. */
    @Test
    public void recordTotalsFollowTheMonthShown() throws Exception {
        // The transaction table is cleared, then one record is inserted in each of two consecutive
        // months.
        com.vivo.pay.base.db.TransactionDao.getInstance().deleteAll();
        com.vivo.pay.base.db.TransactionDao.getInstance().insert(java.util.Arrays.asList(
                record("t1", "20261103123000", "23.50"), record("t2", "20261201081000", "4.00")));
        BankRecordViewModel vm = model(BankRecordViewModel.class);
        vm.loadRecordsByCardRefId("V1", null, "202611", "202611", 0);
        waitFor("november", () -> vm.getSumAmounts().getValue() != null);
        assertTrue(vm.getSumAmounts().getValue().containsKey("2026年11月"));
        // The sums are not cleared between loads, so the second wait checks for the second month's
        // key instead of non-null; that month's total must be its single record's "4.00".
        vm.loadRecordsByCardRefId("V1", null, "202612", "202612", 0);
        waitFor("december", () -> vm.getSumAmounts().getValue().containsKey("2026年12月"));
        assertEquals("4.00", vm.getSumAmounts().getValue().get("2026年12月").getTotalAmount());
    }
}
