/*
 * Runs the bank-card screens in Robolectric against a local WalletBackend: the card list, the
 * card-number page with its issuer rows and card-type sheet, the card-information forms for credit
 * and debit cards, and the pay-way sheet across recreation. Each test registers routes and starts
 * a fresh process in setUp, starts the backend itself, either from the default seed or from a seed
 * copy changed by startWithSeed, and tearDown stops it. Backend replies arrive asynchronously, so
 * results are polled with waitFor rather than read right after a tap.
 */
package com.vivo.pay.bank.fragment;

import static com.vivo.wallet.Host.field;
import static com.vivo.wallet.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.ApplyCardActivity;
import com.vivo.pay.bank.activity.BaseBankActivity;
import com.vivo.pay.bank.activity.InputBankCardInfoActivity;
import com.vivo.pay.bank.activity.InputBankCardNumActivity;
import com.vivo.pay.bank.activity.RealNameActivity;
import com.vivo.pay.bank.activity.UnionCardLeadActivity;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.holder.QuickBindBankViewHolder;
import com.vivo.pay.bank.holder.UnionCardViewHolder;
import com.vivo.pay.bank.model.PayCashierViewModel;
import com.vivo.pay.bank.model.UnionCardViewModel;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.opensdk.remote.step.StepCondition;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.component.view.vivo.timepicker.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The bank card list page, the card-number page with its card-type sheet, the card information forms, and the pay-way sheet kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class BankCardFormsJobsTest {

    @Before
    public void setUp() throws Exception {
        // The routes are registered before the fresh process starts.
        Host.registerRoutes();
        // the app's database lives once per process; each test is a new process
        com.vivo.wallet.Host.freshProcess();
    }

    @After
    public void tearDown() {
        // Every test starts the backend, and it is stopped here even when the test fails.
        WalletBackend.stop();
    }

    /** NFC on, a secure element, a screen lock, a signed-in account and the privacy consent. */
    public static void payReadyDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The NFC and embedded secure element features, an enabled NFC adapter, a secure keyguard,
        // an account of the app's type and the privacy consent are all set on the one Application,
        // so this holds for every screen later started in the test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        AccountManager.get(app).addAccountExplicitly(new Account("u1", VivoNfcPayApplication.ACCOUNT_TYPE), null, null);
        StepCondition.setPrivacyAgreed(app, true);
    }

    private static void startWithSeed(Consumer<JsonObject> edit) throws Exception {
        // Parses the default seed file and hands it to edit for changes; the file on disk is never
        // rewritten.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(WalletBackend.SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        // The changed seed goes to a temp file, deleted when the JVM exits, and the backend serves
        // from that path.
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        WalletBackend.start(f.getPath());
    }

    /**
     * Delegates to Host.waitFor, which polls the condition until it holds.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    /**
     * Only the account number tells two cards apart; the bank, the card type "5" and the status
     * "1" are the same for every card.
     */
    private static NfcBankCardInfo card(String acctNo) {
        NfcBankCardInfo c = new NfcBankCardInfo();
        c.cardAcctNo = acctNo;
        c.bankName = "ICBC";
        c.cardType = "5";
        c.vivopayCardStatus = "1";
        return c;
    }

    /**
     * Java returns one value, so the host activity is handed back through host[0]. commitNow adds
     * the fragment synchronously, and idling the looper runs what its start posts.
     */
    private static BankCardFragment cardPage(BaseBankActivity[] host) {
        BankCardFragment f = BankCardFragment.newInstance(null, null);
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host[0] = a;
        return f;
    }

    /** A bind update for account "y" opens the card pager on the second card. */
    @Test
    public void cardListOpensOnBoundCard() throws Exception {
        WalletBackend.start();
        BankCardFragment f = cardPage(new BaseBankActivity[1]);
        // The bound account "y" is the second card in the list, so the pager is expected on index
        // 1.
        f.updateCardList(Arrays.asList(card("x"), card("y")), "1", "y");
        RecyclerView list = f.getView().findViewById(BankResources.IdRes.recyclerView);
        // Rows appear only after the adapter update has been laid out, so the test waits for the
        // first child.
        waitFor("card row", () -> list.getChildCount() > 0);
        ViewPager2 pager = list.getChildAt(0).findViewById(BankResources.IdRes.cardPager);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Binding a card with isSupportBindCard2 "1" checks it and opens the card-info page with its check result. */
    @Test
    public void cardListBindChecksCardThenOpensCardInfo() throws Exception {
        payReadyDevice();
        WalletBackend.start();
        BaseBankActivity[] host = new BaseBankActivity[1];
        BankCardFragment f = cardPage(host);
        NfcBankCardInfo c = card("A1");
        // The test sets isSupportBindCard2 to "1" to take the branch that checks the card and then
        // opens the card-info page.
        c.isSupportBindCard2 = "1";
        c.bankNumber = "6222021234567890";
        f.onCardClicked(c);
        // The check goes through the backend, so the test waits until an activity start is queued
        // before taking it.
        waitFor("card-info page", () -> shadowOf(host[0]).peekNextStartedActivity() != null);
        Intent next = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(InputBankCardInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("EXTRA_KEY_SOURCE_FROM"));
        CheckBinResult bin = next.getParcelableExtra("EXTRA_KEY_NORMAL_BIND");
        // cardType "5" and the number come back in the check result that rides on the intent.
        assertEquals("5", bin.cardType);
        assertEquals("6222021234567890", bin.cardNumber);
    }

    private static Fragment cardNumPage(InputBankCardNumActivity a) {
        // Finds the card-number fragment among those attached to the activity, and fails with a
        // clear message instead of a null pointer when it is absent.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof InputCardNumFragment) {
                return f;
            }
        }
        throw new AssertionError("no card-number page");
    }

    /**
     * Looks only at the rows currently attached as children, so a row that is not yet bound or
     * laid out gives null. This is why callers wrap it in waitFor.
     */
    private static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, Class<T> type, String bankName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            // A row matches only if its holder is of the given class and its itemView tag is an
            // IssuerInfo with the same bankName.
            if (type.isInstance(h) && h.itemView.getTag() instanceof IssuerInfo
                    && bankName.equals(((IssuerInfo) h.itemView.getTag()).bankName)) {
                return type.cast(h);
            }
        }
        return null;
    }

    /**
     * Expects the seed to hold an "issuers" array and an "account" object; getAsJsonArray or
     * getAsJsonObject would return null without them, and the add would then throw.
     */
    private static void unionIssuerAndAuthorizedAccount(JsonObject seed) {
        JsonObject union = new JsonObject();
        union.addProperty("bankName", "云闪付银行卡");
        union.addProperty("debitIssuerId", "MyUnionPaycard");
        // The union issuer has only a debit issuer id, an empty credit issuer id and no BINs.
        union.addProperty("creditIssuerId", "");
        union.addProperty("hotTag", 0);
        union.add("bins", new JsonArray());
        seed.getAsJsonArray("issuers").add(union);
        // An authorizationStatus of "1" on the account is what the union tests need in order to
        // reach the authorized state.
        seed.getAsJsonObject("account").addProperty("authorizationStatus", "1");
    }

    /** The UnionPay row shows the union cards found; tapping it passes the steps and opens the UnionPay lead page. */
    @Test
    public void cardNumUnionRowOpensUnionLead() throws Exception {
        payReadyDevice();
        startWithSeed(BankCardFormsJobsTest::unionIssuerAndAuthorizedAccount);
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class).setup().get();
        RecyclerView list = cardNumPage(a).getView().findViewById(BankResources.IdRes.issuer_recycler_view);
        // Waits both for the union row and for its info text to become visible, because the card
        // lookup finishes after the row is shown.
        waitFor("union row with its cards", () -> {
            UnionCardViewHolder h = row(list, UnionCardViewHolder.class, "云闪付银行卡");
            return h != null && h.itemView.findViewById(BankResources.IdRes.tv_cloud_info).getVisibility() == View.VISIBLE;
        });
        UnionCardViewHolder union = row(list, UnionCardViewHolder.class, "云闪付银行卡");
        String info = ((TextView) union.itemView.findViewById(BankResources.IdRes.tv_cloud_info)).getText().toString();
        // This only checks that the digit 2 appears somewhere in the info text, and the failure
        // message prints the whole text.
        assertTrue(info, info.contains("2"));
        // The lead page must be started by the end of tap, since the intent is read without
        // waiting.
        tap(union.itemView);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UnionCardLeadActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A passed face check has the page check the UnionPay authorization again. */
    @Test
    public void cardNumRechecksUnionAuthAfterFaceCheck() throws Exception {
        payReadyDevice();
        startWithSeed(BankCardFormsJobsTest::unionIssuerAndAuthorizedAccount);
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class).setup().get();
        Fragment page = cardNumPage(a);
        // Fetching the view model with the fragment as owner gives the page's own instance, so the
        // test sees the values the page posts.
        UnionCardViewModel union = ViewModelProviders.of(page).get(UnionCardViewModel.class);
        waitFor("first check", () -> union.getSpanListEvent().getValue() != null);
        // Clearing the first result means the second wait can only pass on a value posted after
        // the face-check event.
        union.getSpanListEvent().setValue(null);
        FaceVerifyEvent event = new FaceVerifyEvent();
        event.success = true;
        // The event goes through the default EventBus, which the page is expected to be subscribed
        // to.
        EventBus.getDefault().post(event);
        waitFor("check after the face check", () -> union.getSpanListEvent().getValue() != null);
    }

    /** A bank row opens the card-type sheet with debit and credit; choosing credit goes on to the real-name page with that type ("10"). */
    @Test
    public void cardTypeSheetOffersBothTypesAndAppliesChosenOne() throws Exception {
        payReadyDevice();
        WalletBackend.start();
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class).setup().get();
        Fragment page = cardNumPage(a);
        RecyclerView list = page.getView().findViewById(BankResources.IdRes.issuer_recycler_view);
        waitFor("bank row", () -> row(list, QuickBindBankViewHolder.class, "中国工商银行") != null);
        tap(row(list, QuickBindBankViewHolder.class, "中国工商银行").itemView);
        // The card-type sheet is a child fragment of the page, found by its tag.
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("SelectCardTypeDialogFragment");
        assertNotNull(sheet);
        View debit = sheet.getDialog().findViewById(R.id.tv_card_type_debit);
        View credit = sheet.getDialog().findViewById(R.id.tv_card_type_credit);
        assertEquals(View.VISIBLE, debit.getVisibility());
        assertEquals(View.VISIBLE, credit.getVisibility());
        // Choosing credit is expected to give cardType "10" and applyChannel "09" on the issuer
        // sent to the real-name page.
        tap(credit);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        IssuerInfo issuer = next.getParcelableExtra("issuer_info");
        assertEquals("中国工商银行", issuer.bankName);
        assertEquals("10", issuer.cardType);
        assertEquals("09", issuer.applyChannel);
    }

    /** The pay-way sheet survives the activity being recreated and still writes into the activity's view model. */
    @Test
    public void payWaySheetSurvivesRecreation() {
        ActivityController<BaseBankActivity> c = Robolectric.buildActivity(BaseBankActivity.class).setup();
        PayCashierViewModel vm = ViewModelProviders.of(c.get()).get(PayCashierViewModel.class);
        // The view model is passed in through the constructor, but recreation builds a new
        // fragment through the fragment manager, so the restored sheet must reach the activity's
        // view model another way.
        PayWayFragment f = new PayWayFragment(vm);
        Bundle args = new Bundle();
        // pay_way_source travels in the arguments Bundle, which is kept when the fragment is saved
        // and restored.
        args.putInt("pay_way_source", 1);
        f.setArguments(args);
        f.show(c.get().getSupportFragmentManager(), "PayWayFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation keeps the activity's ViewModelStore, so the lookup at the end returns the
        // same PayCashierViewModel.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PayWayFragment restored = (PayWayFragment) c.get().getSupportFragmentManager().findFragmentByTag("PayWayFragment");
        assertNotNull(restored);
        tap(restored.getDialog().findViewById(BankResources.IdRes.top_back_button));
        // After the back tap on the restored sheet, the state's type is expected to be 3.
        assertEquals(3, ViewModelProviders.of(c.get()).get(PayCashierViewModel.class).getState().getValue().type);
    }

    /** Types the digits on the page's own keypad, as a user's taps on its keys. */
    private static void typeOnKeys(View page, String digits) {
        for (char d : digits.toCharArray()) {
            // Each digit needs a visible Button labelled with that digit, so the keypad must
            // already be open.
            View key = keyOf(page, String.valueOf(d));
            assertNotNull("key " + d + " shown", key);
            key.performClick();
        }
    }

    private static View keyOf(View v, String label) {
        // Button extends TextView, so the cast is valid. isShown skips keys that are hidden or
        // inside a hidden parent.
        if (v instanceof android.widget.Button && v.isShown() && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Checks the view first and then its children depth-first, returning the first matching
        // key.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View key = keyOf(((android.view.ViewGroup) v).getChildAt(i), label);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    /**
     * Touching the number field shows the keypad; a number typed on it that no bank issues is refused
     * with the server's message; 6222 0212 3456 7890 passes the BIN check and opens the card information form.
     */
    @Test
    public void cardNumTypedNumberOpensCardInfoForm() throws Exception {
        payReadyDevice();
        WalletBackend.start();
        InputBankCardNumActivity a = Robolectric.buildActivity(InputBankCardNumActivity.class).setup().get();
        waitFor("card-number row", () -> a.findViewById(BankResources.IdRes.cardNumEditId) != null);
        TextView number = a.findViewById(BankResources.IdRes.cardNumEditId);
        View next = a.findViewById(BankResources.IdRes.nfcButtonId);
        long t = android.os.SystemClock.uptimeMillis();
        // A down event followed by an up event on the number field stands in for a user's touch,
        // which is what opens the keypad.
        number.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        number.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        typeOnKeys(a.getWindow().getDecorView(), "1234567890123");
        tap(next);
        // String.valueOf turns a missing toast into "null", so polling before any toast appears
        // does not throw.
        waitFor("refusal", () -> "暂不支持该银行卡".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused number must not open any page.
        assertNull(shadowOf(a).peekNextStartedActivity());

        // The clear button empties the field, so the second number is not appended to the first.
        tap(a.findViewById(BankResources.IdRes.clearButtonId));
        typeOnKeys(a.getWindow().getDecorView(), "6222021234567890");
        // The field groups the 16 digits in fours separated by spaces, while the check result
        // keeps the bare number.
        assertEquals("6222 0212 3456 7890", number.getText().toString());
        tap(next);
        waitFor("card information form", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(InputBankCardInfoActivity.class.getName(), form.getComponent().getClassName());
        CheckBinResult bin = form.getParcelableExtra("EXTRA_KEY_NORMAL_BIND");
        assertEquals("6222021234567890", bin.cardNumber);
        assertEquals("5", bin.cardType);
        Host.settle();
    }

    /**
     * bin.type is 0 and realNameStatus is "1" for both forms; cardType ("10" or "5"), the number
     * and isNeedPassword are chosen per test.
     */
    private static CheckBinResult checkedCard(String cardType, String cardNumber, String isNeedPassword) {
        CheckBinResult bin = new CheckBinResult();
        bin.type = 0;
        bin.cardType = cardType;
        bin.cardNumber = cardNumber;
        bin.bankName = "中国工商银行";
        bin.isNeedPassword = isNeedPassword;
        // the bank's phone for the card, masked as the BIN check gives it
        bin.cardPhoneNum = "138****1234";
        bin.realNameStatus = "1";
        return bin;
    }

    private static void agree() {
        // The agreement must be the most recently shown dialog, a visible AlertDialog, and its
        // positive button accepts it.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("agreement shown", d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expiry 05/28 picked, the phone kept as prefilled and three CVN2 digits -> Agree opens the card application,
     * which tells of the credit card opened.
     */
    @Test
    public void creditFormGoesOnToApplicationAfterCvn2() throws Exception {
        payReadyDevice();
        WalletBackend.start();
        InputBankCardInfoActivity a = Robolectric.buildActivity(InputBankCardInfoActivity.class,
                new Intent().putExtra("EXTRA_KEY_NORMAL_BIND", checkedCard("10", "6253301234567890", "1"))).setup().get();
        Fragment form = a.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG");
        // The form opens its expiry date picker by itself on start, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 becomes 05 in the encrypted data, so months count from zero: 2028, 4 gives an
        // expiry of 05/28, encoded as 0528.
        picker.updateDate(2028, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the UnionPay secure keyboard reports three CVN2 digits typed
        ((BankCardListener) field(form, "keyboardListener")).onEditorChanged(3);
        View next = form.getView().findViewById(BankResources.IdRes.nextButtonId);
        assertTrue(next.isEnabled());
        tap(next);
        agree();
        waitFor("card application", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyCardActivity.class.getName(), apply.getComponent().getClassName());
        assertFalse(apply.getStringExtra("encrypt_cvn2").isEmpty());
        // For a credit card the encrypted data joins the number, the expiry and the masked phone
        // with "|", and it must equal what EmbeddedSecureElement produces for that same text.
        assertEquals(EmbeddedSecureElement.get().encrypt("6253301234567890|0528|138****1234"), apply.getStringExtra("encrypt_data"));

        // The application page is started from the same intent the form produced.
        ApplyCardActivity card = Robolectric.buildActivity(ApplyCardActivity.class, apply).setup().get();
        android.app.NotificationManager nm = card.getSystemService(android.app.NotificationManager.class);
        // Polls for up to 500 ms for the notification with tag ActApplyCard and id 5.
        com.vivo.wallet.Host.waitFor(() -> "card opened", java.time.Duration.ofMillis(500),
                () -> shadowOf(nm).getNotification("ActApplyCard", 5) != null);
        // The text is expected to name the bank and the card's last four digits, 7890.
        assertEquals("中国工商银行信用卡（尾号7890）已开通", shadowOf(nm).getNotification("ActApplyCard", 5)
                .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    /**
     * Six PIN digits on the secure keyboard and the PIN's agreement lead on to the phone; the prefilled phone's
     * Next and its agreement apply for the card with the encrypted PIN.
     */
    @Test
    public void debitFormWithPinAppliesForCard() throws Exception {
        WalletBackend.start();
        InputBankCardInfoActivity a = Robolectric.buildActivity(InputBankCardInfoActivity.class,
                new Intent().putExtra("EXTRA_KEY_NORMAL_BIND", checkedCard("5", "6222021234567890", "1"))).setup().get();
        Fragment form = a.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG");
        BankCardListener pinKeyboard = (BankCardListener) field(form, "keyboardListener");
        // Reports the PIN length growing from 1 to 6, one step at a time, as the secure keyboard
        // would.
        for (int typed = 1; typed <= 6; typed++) {
            pinKeyboard.onEditorChanged(typed);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View next = form.getView().findViewById(R.id.btn_next);
        // The same Next button is tapped twice: first with the PIN agreement, then on the phone
        // step with its own agreement.
        tap(next);
        agree();
        tap(next);
        agree();
        waitFor("card application", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyCardActivity.class.getName(), apply.getComponent().getClassName());
        assertFalse(apply.getStringExtra("encrypt_pwd").isEmpty());
        // For a debit card the encrypted data is only the number and the masked phone joined by
        // "|", with no expiry as in the credit case.
        assertEquals(EmbeddedSecureElement.get().encrypt("6222021234567890|138****1234"), apply.getStringExtra("encrypt_data"));
    }
}
