/*
 * Robolectric tests that drive the bank activities against an in-process WalletBackend. Each test
 * builds one activity from a hand-made Intent and sometimes edits backend state or local DAOs
 * first. It then either waits through waitFor or idles the main looper until background work has
 * landed. Finally it asserts on fragments, views, dialogs, started intents or activity results.
 * setUp resets the host before starting the backend, and tearDown stops the backend. visible, text
 * and containsText read the UI tree. waitFor is static and package-visible, so the sibling test
 * class reuses it.
 */
package com.vivo.pay.bank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.fragment.BankCardFragment;
import com.vivo.pay.bank.fragment.InputCardNumFragment;
import com.vivo.pay.bank.fragment.InputCreditCardInfoFragment;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The bank screens: card list, card-number entry, card-info form, card details, transaction detail. */
@RunWith(RobolectricTestRunner.class)
public class BankActivityJobsTest {

    /**
     * Runs before every test, so any edit a test makes to WalletBackend.state() happens after a
     * fresh host reset and backend start.
     */
    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        WalletBackend.start();
    }

    /**
     * Runs even when a test has already stopped the backend itself;
     * cardNumberPageSurvivesUnreachableServer does that, so stop is called twice in that test.
     */
    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Delegates to Host.waitFor; `what` labels the condition being awaited, and
     * BankActivityMoreJobsTest calls this same method.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /**
     * findFragmentByTag returns null when no fragment carries the tag, so the null check makes a
     * missing fragment read as not shown instead of throwing; an added but hidden fragment also
     * counts as not shown.
     */
    private static boolean visible(Fragment f) {
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** An entry with a source loads the cards from the server and shows the card list page. */
    @Test
    public void cardListShowsServerCardsOnListPage() throws Exception {
        // Type "3" with a source is the case the test expects to land on the card list fragment,
        // looked up by its class name as tag.
        Intent intent = new Intent().putExtra("activity_type", "3").putExtra("source", "wallet");
        BankCardListActivity a = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
        waitFor("card page shown", () -> visible(a.getSupportFragmentManager()
                .findFragmentByTag(BankCardFragment.class.getName())));
        // Checking that the card-number fragment is absent separates this path from the type "2"
        // path tested next.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(InputCardNumFragment.class.getName()));
    }

    /** Type "2" always opens the card-number page, whatever the server holds. */
    @Test
    public void cardListTypeTwoOpensCardNumberPage() throws Exception {
        Intent intent = new Intent().putExtra("activity_type", "2").putExtra("source", "wallet");
        BankCardListActivity a = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
        waitFor("input page shown", () -> visible(a.getSupportFragmentManager()
                .findFragmentByTag(InputCardNumFragment.class.getName())));
    }

    /**
     * An add-card entry from the swipe page with an active bound card runs the lock-screen
     * step; it waits on the security settings, and once they come back with a lock set the page
     * returns INTENT_EXTRA_KEY_ADD_PAY_RESULT=1.
     */
    @Test
    public void cardListStepChainWaitsForLockThenReturnsAddResult() throws Exception {
        // Edits the first card the backend serves, so the test needs the backend to start with at
        // least one card or get(0) throws.
        com.google.gson.JsonObject card = WalletBackend.state().cards.get(0);
        card.addProperty("bindType", "2");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.KeyguardManager km = app.getSystemService(android.app.KeyguardManager.class);
        // With no screen lock the flow cannot finish yet and has to send the user to the security
        // settings.
        shadowOf(km).setIsDeviceSecure(false);
        Intent intent = new Intent().putExtra("activity_type", "1").putExtra("source", "swipe");
        BankCardListActivity a = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
        // peek leaves the recorded start in place, so the same intent can be taken and answered
        // after the wait.
        waitFor("security settings opened", () -> {
            Intent next = shadowOf(a).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(a).peekNextStartedActivityForResult().intent;
            return next != null && android.provider.Settings.ACTION_SECURITY_SETTINGS.equals(next.getAction());
        });
        // While the settings page is open the list page must still be waiting, not closed.
        assertTrue(!a.isFinishing());

        // The lock is set before the result is delivered, so when the page handles the settings
        // result it finds a secure device.
        shadowOf(km).setIsDeviceSecure(true);
        // getNextStartedActivityForResult consumes the recorded start; receiveResult needs that
        // same intent to find the pending request.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default 0 makes a missing extra fail the check, since only 1 passes.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("INTENT_EXTRA_KEY_ADD_PAY_RESULT", 0));
    }

    /** Type "1000" with two stored cards in status 4 opens the card list on the last one as type "1". */
    @Test
    public void addCardRouterOpensListOnLastUsableCard() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Declares NFC so the router takes the card path; both cards are then written to the local
        // card DAO with status "4".
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        // Cards are written A first, then B, so "last" in the assertion below means B.
        for (String acct : new String[]{"A", "B"}) {
            com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
            card.cardAcctNo = acct;
            card.vivopayCardStatus = "4";
            com.vivo.pay.base.db.BankCardDao.getInstance().update(card);
        }
        BankGuidanceActivity a = Robolectric.buildActivity(BankGuidanceActivity.class,
                new Intent().putExtra("activity_type", "1000")).setup().get();
        waitFor("card list started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BankCardListActivity.class.getName(), next.getComponent().getClassName());
        // The chosen card's account number travels as the "aid" extra, and the type is rewritten
        // from "1000" to "1".
        assertEquals("B", next.getStringExtra("aid"));
        assertEquals("1", next.getStringExtra("activity_type"));
    }

    /** The first back shows the retain dialog and stores the time; a second back within a day leaves. */
    @Test
    public void cardNumberBackShowsRetainDialogOncePerDay() {
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class, new Intent()).setup().get();
        // The first back press must not leave; it shows the retain dialog and stores the show time
        // in the "se_config" preferences.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Defaulting to 0 means the assertion fails if the key was never written.
        long saved = a.getSharedPreferences("se_config", Context.MODE_PRIVATE)
                .getLong("sp_key_bind_card_retain_dialog_show_time", 0L);
        assertTrue(saved > 0);
        dialog.dismiss();

        // A second activity in the same test shares those preferences, so the stored time is
        // seconds old, well within a day.
        InputBankCardNumActivity b = Robolectric.buildActivity(InputBankCardNumActivity.class, new Intent()).setup().get();
        b.onBackPressed();
        // Idling runs whatever the back press posted, so the finish is visible before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    /** With the server unreachable the issuer list request fails and the card-number page stays up. */
    @Test
    public void cardNumberPageSurvivesUnreachableServer() throws Exception {
        // The backend is stopped before the page is built, so the issuer list request the page
        // sends fails.
        WalletBackend.stop();
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class, new Intent()).setup().get();
        // For two seconds of wall time the main looper is drained every 20 ms, so any failure
        // callback posted from a background thread runs before the check.
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(visible(a.getSupportFragmentManager().findFragmentByTag(InputCardNumFragment.class.getName())));
    }

    /** A credit card (type "10") from the BIN check gets the credit-card form, a debit card the PIN form; no result closes the page. */
    @Test
    public void cardInfoHostPicksFormByCardType() {
        // cardType "10" is the credit case; the form fragment is always looked up by the fixed tag
        // "INPUT_BANK_INFO_TAG".
        CheckBinResult bin = new CheckBinResult();
        bin.cardType = "10";
        bin.cardNumber = "6225880011223344";
        Intent intent = new Intent().putExtra("EXTRA_KEY_NORMAL_BIND", bin);
        InputBankCardInfoActivity a = Robolectric.buildActivity(InputBankCardInfoActivity.class, intent).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG") instanceof InputCreditCardInfoFragment);

        // The same CheckBinResult object is changed to type "5" and put into a new Intent for the
        // second activity.
        bin.cardType = "5";
        InputBankCardInfoActivity debit = Robolectric.buildActivity(InputBankCardInfoActivity.class,
                new Intent().putExtra("EXTRA_KEY_NORMAL_BIND", bin)).setup().get();
        assertTrue(debit.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG")
                instanceof com.vivo.pay.bank.fragment.InputDebitCardInfoFragment);

        // Only create() runs, not setup(): without the bind extra the page must already be
        // finishing after onCreate.
        InputBankCardInfoActivity none = Robolectric.buildActivity(InputBankCardInfoActivity.class, new Intent()).create().get();
        assertTrue(none.isFinishing());
    }

    /** The virtual number shows its last four digits; a single hotline fills only the first row. */
    @Test
    public void cardDetailsShowVirtualLastFourAndOneHotline() {
        Intent intent = new Intent().putExtra("extra_key_card_virtual_num", "1234567890")
                .putExtra("extra_key_card_call_center_number", "95588");
        BankCardInfoActivity a = Robolectric.buildActivity(BankCardInfoActivity.class, intent).setup().get();
        // From "1234567890" the last four digits are "7890", filled into card_last_four_format to
        // form the expected text.
        String lastFour = String.format(a.getString(R.string.card_last_four_format), "7890");
        // containsText searches the whole item subtree for a TextView with exactly this text.
        assertTrue(containsText(a.findViewById(R.id.virtual_card_number_item), lastFour));
        // With one hotline given, the first row is visible and the second is GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.service_call_number_first).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.service_call_number_second).getVisibility());
    }

    /** The card's stored records of the last months are listed; a malformed push shows the empty state. */
    @Test
    public void recordListShowsStoredRecordsOfCard() throws Exception {
        // Stamps the records with the current time so they fall in the recent-months window;
        // "+08:00" is a literal in the pattern, not the device's zone.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", java.util.Locale.CHINA)
                .format(new java.util.Date());
        java.util.List<VivoTransactionDetail> stored = new java.util.ArrayList<>();
        for (String id : new String[]{"T1", "T2"}) {
            VivoTransactionDetail d = new VivoTransactionDetail();
            d.setTransId(id);
            d.setTokenId("TOKEN9");
            d.setTransDate(today);
            d.setAmount("500");
            d.setTransType("02");
            stored.add(d);
        }
        // Both records carry token TOKEN9, which matches the bank_record_virtual_card_id extra
        // below.
        com.vivo.pay.base.db.TransactionDao.getInstance().insert(stored);
        Intent intent = new Intent().putExtra("bank_record_virtual_card_id", "TOKEN9")
                .putExtra("bank_record_token_type", "03");
        BankRecordActivity a = Robolectric.buildActivity(BankRecordActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.record_list);
        // Waits for at least two items; using >= rather than == leaves room for other rows in the
        // adapter.
        waitFor("records listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, a.findViewById(R.id.empty_text).getVisibility());

        // "{not json" is deliberately malformed, and the page must fall back to the empty-state
        // text rather than crash.
        Intent push = new Intent().putExtra("MessageClickReceiver.content", "{not json");
        BankRecordActivity b = Robolectric.buildActivity(BankRecordActivity.class, push).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.empty_text).getVisibility());
    }

    /** Type "02" titles as type 3, a missing discount is derived from the original amount, the date is reformatted. */
    @Test
    public void transactionDetailDerivesDiscountAndFormatsDate() {
        VivoTransactionDetail detail = new VivoTransactionDetail();
        detail.setTransType("02");
        // Amounts come in fen: paid 10.00, original 12.00.
        detail.setAmount("1000");
        // Discount is derived as original minus paid: 1200 − 1000 = 200 fen, shown as "2.00"; the
        // original 1200 fen shows as "12.00".
        detail.setOriginAmt("1200");
        detail.setTransDate("2024-05-01T12:30:00+08:00");
        detail.setMerchantName("便利店");
        Intent intent = new Intent().putExtra("transaction_detail", detail).putExtra("card_name", "ICBC");
        TransactionsDetailActivity a = Robolectric.buildActivity(TransactionsDetailActivity.class, intent).setup().get();
        // Transaction type "02" maps to the title_type_3 string.
        assertEquals(a.getString(R.string.title_type_3), text(a, R.id.title_view));
        assertEquals(a.getString(R.string.money_format, "2.00"), text(a, R.id.discount_amount));
        assertEquals(a.getString(R.string.money_format, "12.00"), text(a, R.id.origin_amount));
        // "2024-05-01T12:30:00+08:00" becomes "2024-05-01 12:30:00": the T is replaced by a space
        // and the zone suffix is dropped.
        assertEquals("2024-05-01 12:30:00", text(a, R.id.trans_date));
    }

    /** With no paid amount, an original amount alone does not break the page; a zero discount shows. */
    @Test
    public void transactionDetailWithoutPaidAmountShowsZeroDiscount() {
        // No amount is set here, and the expected discount is "0.00", not the full original 12.00.
        VivoTransactionDetail detail = new VivoTransactionDetail();
        detail.setTransType("02");
        detail.setOriginAmt("1200");
        detail.setTransDate("2024-05-01T12:30:00+08:00");
        detail.setMerchantName("便利店");
        Intent intent = new Intent().putExtra("transaction_detail", detail).putExtra("card_name", "ICBC");
        TransactionsDetailActivity a = Robolectric.buildActivity(TransactionsDetailActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.money_format, "0.00"), text(a, R.id.discount_amount));
        assertEquals("2024-05-01 12:30:00", text(a, R.id.trans_date));
    }

    /** Confirm, then a matching fingerprint, deletes the card on the server and closes the page. */
    @Test
    public void deleteConfirmWithFingerprintDeletesCardAndCloses() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A device with NFC (switched off, so the card is removed on the server alone), a secure
        // element, a screen lock and an enrolled finger.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SE_OMAPI_UICC, true);
        // With NFC off, the delete path that touches the secure element is skipped.
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        // Shadow.extract reaches the fingerprint shadow so the test can report detected hardware,
        // one enrolled finger, and later a successful scan.
        org.robolectric.shadows.ShadowFingerprintManager fp = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        // Card fields the delete page reads from extra_key_bank_info; virtualCardRefId and
        // qrTokenId name the card to delete on the server.
        com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
        card.cardNo = "3445";
        card.bankName = "工商银行";
        card.cardType = "5";
        card.virtualCardRefId = "VCR000001";
        card.qrTokenId = "QRT000001";
        card.cardAcctNo = "6222020200112233445";
        Intent intent = new Intent().putExtra("extra_key_bank_info", card);
        DeleteConfirmActivity a = Robolectric.buildActivity(DeleteConfirmActivity.class, intent).setup().get();
        // Taken after the page is set up, so the drop checked at the end comes from the delete
        // flow alone.
        int before = WalletBackend.state().cards.size();

        a.findViewById(R.id.delete_card_button).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; idling lets the page start the fingerprint
        // request before a success is reported.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reported only after the idle, so an authentication request is already waiting for it.
        fp.authenticationSucceeds();
        waitFor("page closed", a::isFinishing);
        // The server must hold exactly one card fewer.
        assertEquals(before - 1, WalletBackend.state().cards.size());
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView, or any subclass such as a Button, whose text equals s
     * exactly; partial matches do not count.
     */
    private static boolean containsText(View v, String s) {
        if (v instanceof TextView) {
            return s.equals(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (containsText(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        // Reached for a leaf that is not a TextView, or for a group with no matching descendant.
        return false;
    }
}
