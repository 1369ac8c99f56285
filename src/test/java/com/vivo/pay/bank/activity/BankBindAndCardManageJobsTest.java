/*
 * Drives the bank-card screens of the wallet in Robolectric against a WalletBackend test server,
 * one fresh app process per test. Each test builds an activity from a hand-made Intent, acts
 * through taps, a date picker or agreement dialog, and then checks either the next Intent the
 * activity started or the state the backend recorded. setUp gives every test the same device:
 * secure lock, NFC and secure element, and a signed-in wallet account. The private helpers share
 * the dialog, BIN-result and stored-card setup so that each test only states what differs.
 */
package com.vivo.pay.bank.activity;

import static com.vivo.wallet.Host.field;
import static com.vivo.wallet.Host.tap;
import static com.vivo.pay.bank.activity.BankActivityJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.core.device.EmbeddedSecureElement;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.base.component.view.vivo.timepicker.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Bank screens: non-NFC bind, fill card info, apply page, union/one-key bind leads, authorization, card management. */
@RunWith(RobolectricTestRunner.class)
public class BankBindAndCardManageJobsTest {

    /**
     * Runs before every test; the order matters because the process and the view-model factory
     * must be reset before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // the app's database lives once per process; each test is a new process
        com.vivo.wallet.Host.freshProcess();
        // view models get the application that AndroidViewModelFactory's singleton first saw; each test
        // is a new process with a new application
        Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, so reflection must open it, and set is called with a
        // null target.
        factory.setAccessible(true);
        // Clearing the cached factory makes the next lookup create one bound to this test's
        // application.
        factory.set(null, null);
        // a device with a screen lock, as card payment needs
        Application app = RuntimeEnvironment.getApplication();
        // The keyguard shadow must report a secure device or the card pages would see no screen
        // lock.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        // ... that can hold payment cards (NFC and a secure element), with the wallet account signed in
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        // Both features are set because card payment needs NFC and a secure element together.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SE_OMAPI_UICC, true);
        // The openid in the account's user data is what the wallet reads as the signed-in user.
        android.os.Bundle user = new android.os.Bundle();
        user.putString("openid", "u10001");
        android.accounts.AccountManager.get(app).addAccountExplicitly(
                new android.accounts.Account("u10001", com.vivo.pay.base.VivoNfcPayApplication.ACCOUNT_TYPE), null, user);
    }

    @After
    public void tearDown() {
        // Stops the backend so the next test's freshly started server does not share its state.
        WalletBackend.stop();
    }

    /** The date picker the page shows: picks year and (0-based) month and confirms. */
    private static void pickDate(int year, int month) {
        // The latest dialog is the picker only if the page opened it in response to the last
        // action, so the assert guards against reading a stale dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("date picker shown", d instanceof DatePickerDialog && d.isShowing());
        DatePickerDialog picker = (DatePickerDialog) d;
        // Month is 0-based and the day is always 1, so pickDate(2027, 7) selects August 2027.
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click posts its work to the main looper; idling runs it so the expiry field
        // is filled before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms whatever agreement AlertDialog is shown last, then idles the main looper so the
     * page's reaction to the click has run.
     */
    private static void agree() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("agreement shown", d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is missing from the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card-elements page as BankManager/BankCardFragment open it, for a credit card ICBC knows. */
    private static org.robolectric.android.controller.ActivityController<InputBankCardElementsActivity> cardElementsPage(
            String realNameStatus) {
        // realNameStatus is the only varying input; "1" and "0" select the two real-name paths
        // tested below.
        CheckBinResult bin = new CheckBinResult();
        bin.cardNumber = "6253301234567890";
        bin.bankName = "中国工商银行";
        bin.cardType = "10";
        bin.realNameStatus = realNameStatus;
        // A plain caller activity exists only so launch has a context whose started Intent can be
        // captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InputBankCardElementsActivity.launch(caller, bin);
        // Taking the Intent from the caller tests the page as launch really builds it, extras
        // included.
        Intent start = shadowOf(caller).getNextStartedActivity();
        // setup runs create, start and resume, so the page is visible and interactive when
        // returned.
        return Robolectric.buildActivity(InputBankCardElementsActivity.class, start).setup();
    }

    /** Fills the card elements (a wrong first phone digit is cleared) and agrees; returns the expiry shown. */
    private static String fillElementsAndAgree(InputBankCardElementsActivity a) throws Exception {
        // Month 7 is August, so the page shows "08/27"; the same date becomes "2708" (two-digit
        // year then month) in the elements payload.
        pickDate(2027, 7);
        String expiry = ((EditText) a.findViewById(R.id.expiry_date_edit)).getText().toString();
        // the UnionPay secure keyboard reports three CVN digits typed
        ((BankCardListener) field(a, "keyboardListener")).onEditorChanged(3);
        EditText phone = a.findViewById(R.id.phone_edit);
        // A first digit other than 1 is not accepted, so the field is left empty, which the next
        // line checks before the real number is typed.
        phone.setText("2");
        assertEquals("", phone.getText().toString());
        phone.setText("13800001234");
        ((EditText) a.findViewById(R.id.card_number_edit)).setText("6253301234567892");
        ((EditText) a.findViewById(R.id.id_number_edit)).setText("110101199001011234");
        ((EditText) a.findViewById(R.id.sms_code_edit)).setText("123456");
        // Submit only enables after the CVN has been encrypted, which happens off the test thread,
        // so the helper waits on the page's flag.
        waitFor("cvn2 encrypted", () -> {
            try {
                return (Boolean) field(a, "cvn2Encrypted");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // With every field filled the button must be enabled; the tap then opens the agreement
        // that agree confirms.
        View submit = a.findViewById(R.id.submit_button);
        assertTrue(submit.isEnabled());
        tap(submit);
        agree();
        return expiry;
    }

    /**
     * Waits because the result page is started only after the backend answers the bind request.
     */
    private static void assertBoundOnResultPage(InputBankCardElementsActivity a) throws Exception {
        waitFor("result page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuickBindResultActivity.class.getName(), next.getComponent().getClassName());
        // The first success card's span is the card number's last four digits, "7890" from
        // 6253301234567890.
        ArrayList<SpanInfo> cards = next.getParcelableArrayListExtra("extra_key_success_card");
        assertEquals("7890", cards.get(0).span);
        // Both real-name paths must end with the same apply channel on the result page.
        assertEquals("01", next.getStringExtra("extra_key_apply_channel"));
    }

    /**
     * A credit card without NFC: a first phone digit other than 1 is cleared; expiry 2027-08 shows "08/27"
     * and is registered as "2708" at the end of the card elements; the applied card leads to the result page.
     */
    @Test
    public void cardElementsBindCreditCardWithoutNfc() throws Exception {
        // Status "1" means the page can bind straight away without going through the auth router.
        org.robolectric.android.controller.ActivityController<InputBankCardElementsActivity> page = cardElementsPage("1");
        InputBankCardElementsActivity a = page.get();
        assertEquals("08/27", fillElementsAndAgree(a));

        assertBoundOnResultPage(a);
        // The newest stored card is taken to be the last element of the backend's card list.
        JsonObject stored = WalletBackend.state().cards.get(WalletBackend.state().cards.size() - 1);
        assertEquals("6253301234567890", stored.get("pan").getAsString());
        // The elements are the BIN card number, phone, "01", the typed card number, ID number, SMS
        // code and expiry, joined by "|".
        String elements = "6253301234567890|13800001234|01|6253301234567892|110101199001011234|123456|2708";
        // This equality holds only if encrypting the same string twice gives the same text, so the
        // test relies on that.
        assertEquals(EmbeddedSecureElement.get().encrypt(elements), stored.get("cardInfo").getAsString());
        // Destroying the controller ends the activity lifecycle before the next test's process
        // starts.
        page.destroy();
    }

    /** The page doesn't know the real-name state; the auth router finds it real-named and the bind goes on. */
    @Test
    public void cardElementsBindResumesAfterAuthRouter() throws Exception {
        // Status "0" leaves the real-name state unknown, so the page must route through
        // authentication first.
        org.robolectric.android.controller.ActivityController<InputBankCardElementsActivity> page = cardElementsPage("0");
        InputBankCardElementsActivity a = page.get();
        fillElementsAndAgree(a);
        waitFor("auth router", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticationRouteActivity.class.getName(), route.getComponent().getClassName());
        // op "5" is the value this page hands the router; the card-info page below uses "4".
        assertEquals("5", route.getStringExtra("op"));
        // Building the router runs its own check; once it finds the account real-named, the
        // original page resumes the bind.
        AuthenticationRouteActivity router = Robolectric.buildActivity(AuthenticationRouteActivity.class, route).setup().get();

        assertBoundOnResultPage(a);
        // The router closes itself after reporting back, which the test waits for since it happens
        // asynchronously.
        waitFor("router closed", router::isFinishing);
        page.destroy();
    }

    /**
     * A minimal stored card; tests add the fields their page reads, such as account number, bind
     * type and limits.
     */
    private static NfcBankCardInfo storedCard(String type) {
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardType = type;
        card.cardNo = "7890";
        card.bankName = "中国工商银行";
        card.qrTokenId = "QRT000001";
        card.fakePan = "6253 **** **** 7890";
        return card;
    }

    /** Credit card, March 2031, phone 13800000000 -> "03/31", payload "qrTokenId|0331|phone", auth route op 4. */
    @Test
    public void fillCardInfoSendsValidityAndPhoneToAuth() throws Exception {
        // Type "10" is the credit card that needs a validity date and CVN on this page.
        Intent intent = new Intent().putExtra("extra_key_bank_info", storedCard("10"));
        FillCardInfoActivity a = Robolectric.buildActivity(FillCardInfoActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.phone_input)).setText("13800000000");
        // Month 2 is March, so the validity shows "03/31" and is sent as "0331", month before
        // year, unlike the card-elements page.
        pickDate(2031, 2);
        assertEquals("03/31", ((EditText) a.findViewById(R.id.validity_input)).getText().toString());
        ((BankCardListener) field(a, "keyboardListener")).onEditorChanged(3);
        View next = a.findViewById(R.id.next_button);
        assertTrue(next.isEnabled());
        tap(next);
        // The agreement must be accepted before the page builds the auth request.
        agree();

        waitFor("auth route", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent auth = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticationRouteActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("4", auth.getStringExtra("op"));
        assertEquals("3", auth.getStringExtra("biz_type"));
        assertEquals("13800000000", auth.getStringExtra("phoneNumber"));
        // The encrypted payload is the QR token id, validity and phone joined by "|"; the phone is
        // also passed in clear as phoneNumber.
        assertEquals(EmbeddedSecureElement.get().encrypt("QRT000001|0331|13800000000"), auth.getStringExtra("encrypt_data"));
        // The CVN value typed on the secure keyboard is unknown to the test, so only its presence
        // is checked.
        assertFalse(auth.getStringExtra("encrypt_cvn2").isEmpty());
    }

    /** No card info -> the page closes. */
    @Test
    public void fillCardInfoWithoutCardCloses() {
        // Without extra_key_bank_info the page finishes during setup rather than showing an empty
        // form.
        FillCardInfoActivity a = Robolectric.buildActivity(FillCardInfoActivity.class, new Intent()).setup().get();
        assertTrue(a.isFinishing());
    }

    /** An earlier token2 failure shows the failure page with its three texts in the failure style. */
    @Test
    public void applyCardShowsEarlierFailure() {
        // token2_apply_failed makes the page show the failure fragment; the three texts fill its
        // describe, reason and suggest views.
        Intent intent = new Intent().putExtra("token2_apply_failed", true).putExtra("failed_describe", "Card not supported")
                .putExtra("failed_reason", "R").putExtra("failed_suggest", "S");
        ApplyCardActivity a = Robolectric.buildActivity(ApplyCardActivity.class, intent).setup().get();
        // The fragment is looked up by the tag the activity adds it under; a null means the
        // failure view was never added.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("ApplyCardFragment");
        assertNotNull(f);
        View v = f.requireView();
        assertEquals("Card not supported", ((TextView) v.findViewById(R.id.failed_describe)).getText().toString());
        assertEquals("R", ((TextView) v.findViewById(R.id.failed_reason)).getText().toString());
        assertEquals("S", ((TextView) v.findViewById(R.id.failed_suggest)).getText().toString());
        android.graphics.drawable.Drawable bar = a.findViewById(R.id.toolbar).getBackground();
        // The toolbar background must be a ColorDrawable; the cast fails the test otherwise, and
        // the color must match the failure-page resource.
        assertEquals(a.getColor(BankResources.ColorRes.failed_page_background), ((android.graphics.drawable.ColorDrawable) bar).getColor());
    }

    /** Bind passes the steps; a real-named account goes on to the quick bind list with the card type. */
    @Test
    public void unionCardLeadOpensQuickBindForRealNamedUser() throws Exception {
        // The card type extra must reach the quick bind list unchanged.
        Intent intent = new Intent().putExtra("extra_key_hjbk_card_type", "10");
        UnionCardLeadActivity a = Robolectric.buildActivity(UnionCardLeadActivity.class, intent).setup().get();
        tap(a.findViewById(BankResources.IdRes.BIND_BUTTON));
        // Waits because the bind checks, including the real-name lookup, finish asynchronously
        // before the next page starts.
        waitFor("next page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuickBindCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("extra_key_hjbk_card_type"));
    }

    /**
     * Agreeing on the bind lead binds the credit card silently: the cryptogram is asked for its credit
     * issuer and attribute, and the bound card is shown on the result page.
     */
    @Test
    public void bindLeadSilentlyBindsCreditCard() throws Exception {
        NfcBankCardInfo card = storedCard("10");
        // The full number, issuer id and card attribute are what the silent bind sends in its
        // cryptogram request.
        card.bankNumber = "6253301234567890";
        card.bankIssuerId = "ICBC02";
        card.bankCardAttr = "02";
        card.webUrl = "https://bank.example/bind";
        card.logoUrl = "https://bank.example/logo.png";
        // activity_type "1002" selects the bind-lead variant of the page.
        Intent intent = new Intent().putExtra("activity_type", "1002").putExtra("extra_key_bank_info", card);
        MobilePayBindLeadActivity a = Robolectric.buildActivity(MobilePayBindLeadActivity.class, intent).setup().get();
        // Idling lets the page's posted startup work finish before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(a.findViewById(BankResources.IdRes.btn_next));
        // The agreement dialog appears only after the page's checks complete, so the test waits on
        // the dialog type.
        waitFor("agreements", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        agree();

        waitFor("result page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuickBindResultActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<SpanInfo> bound = next.getParcelableArrayListExtra("extra_key_success_card");
        assertEquals("7890", bound.get(0).span);
        // Takes the first cryptogram in the map, so exactly one request is expected from this
        // bind.
        JsonObject cryptogram = WalletBackend.state().cryptograms.values().iterator().next();
        assertEquals("ICBC02", cryptogram.get("bankInsId").getAsString());
        assertEquals("02", cryptogram.get("cardAttr").getAsString());
        // "13" is the apply channel this lead sends, unlike "01" from the card-elements page.
        assertEquals("13", cryptogram.get("applyChannel").getAsString());
    }

    /**
     * The phone permission granted and the device number read -> the masked number is listed, confirm enabled;
     * confirm authorises the account and closes its loading.
     */
    @Test
    public void authorizationListsDeviceNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and line number are set on shadows before the page is built, so reading
        // the number succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13812345678");
        AuthenticationActivity a = authorizationWithPhonesListed();
        RecyclerView list = a.findViewById(R.id.rv_phone_list);
        // Position 0 is the bank-reserved phone and position 1 the entry for this device's number;
        // tapping its empty text triggers the read.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.empty_text));

        // The list is laid out again so its view holders show the number just read rather than the
        // empty entry.
        layOut(list);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        // Masking keeps the first three and last four digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", title.getText().toString());
        TextView subtitle = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.subtitle);
        assertEquals("本机号码（卡1）", subtitle.getText().toString());
        subtitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.subtitle);
        assertEquals("银行预留手机号", subtitle.getText().toString());
        assertTrue(a.findViewById(R.id.btn_confirm).isEnabled());

        tap(a.findViewById(R.id.btn_confirm));
        // The dialog is captured right after the tap, while the authorisation request is still
        // pending.
        Dialog loading = ShadowDialog.getLatestDialog(); // 正在授权…, shown until the server answers
        // The backend records authorizationStatus "1" once the account is authorised.
        waitFor("authorised", () -> "1".equals(WalletBackend.state().account.get("authorizationStatus").getAsString()));
        waitFor("loading closed", () -> !loading.isShowing());
    }

    /** The phone permission refused for good -> the dialog says what this page reads the number for. */
    @Test
    public void authorizationRefusedPermissionNamesThePhoneNumber() throws Exception {
        AuthenticationActivity a = authorizationWithPhonesListed();
        RecyclerView list = a.findViewById(R.id.rv_phone_list);
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.empty_text));
        // The permissions the tap asked for are read back from the shadow so the result matches
        // the request.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Request code 0 with PERMISSION_DENIED stands for the user refusing; the page then
        // explains why it needs the phone permission.
        a.onRequestPermissionsResult(0, asked, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView message = d.findViewById(android.R.id.message);
        assertEquals("读取本机号码需要电话权限，请在设置中授予权限", message.getText().toString());
    }

    /** The authorisation page with its reserved phone and the entry for this phone's number laid out. */
    private static AuthenticationActivity authorizationWithPhonesListed() throws Exception {
        // biz_type "3" is the same business type the card-info page sends to the auth route.
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent().putExtra("biz_type", "3")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_phone_list);
        // Two items means the reserved phone from the backend plus the entry for this device's
        // number.
        waitFor("reserved phones", () -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        return a;
    }

    /**
     * A RecyclerView creates view holders only after measure and layout; a fixed 1080x1920 size
     * makes both rows exist for findViewHolderForAdapterPosition.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Builds a verification Intent for a debit card; only the card type varies between tests.
     */
    private static Intent debitCardToVerify(String type) {
        return new Intent().putExtra("bank_card_number", "6222021234567890").putExtra("bank_name", "中国工商银行")
                .putExtra("bank_logo_url", "https://bank.example/logo.png").putExtra("bank_card_type", type)
                .putExtra("bank_debit_issuer_id", "ICBC01").putExtra("bank_debit_card_attr", "01")
                .putExtra("bank_credit_web_url", "https://bank.example/bind").putExtra("op", "9");
    }

    /** A debit card with all its fields, an authorized account not yet real-named -> loading, then the camera check. */
    @Test
    public void verifyResultAsksForCameraBeforeFaceCheck() throws Exception {
        // The account is authorised but not real-named, so the page must go on to the face check,
        // which needs the camera.
        WalletBackend.state().account.addProperty("realNameStatus", "0");
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        ProvideVerifyResultActivity a = Robolectric.buildActivity(ProvideVerifyResultActivity.class,
                debitCardToVerify("5")).setup().get();
        // The permission request comes after a loading step, so the test waits until one has been
        // made.
        waitFor("camera asked", () -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Asking for the camera must not close the page.
        assertFalse(a.isFinishing());
    }

    /** A card type other than 5 or 10 ends the page at once. */
    @Test
    public void verifyResultRefusesOtherCardType() {
        // Type "7" is neither "5" nor "10", so the page finishes during setup.
        ProvideVerifyResultActivity a = Robolectric.buildActivity(ProvideVerifyResultActivity.class,
                debitCardToVerify("7")).setup().get();
        assertTrue(a.isFinishing());
    }

    /** A debit web URL without a query gets the Base64 bypass-PIN request as its only parameter. */
    @Test
    public void grantAuthorizationOpensBankPageWithRequest() throws Exception {
        // Type "5" is debit; debitWebUrl has no query, so the request parameter is the only one
        // added.
        IssuerInfo issuer = new IssuerInfo();
        issuer.bankName = "中国工商银行";
        issuer.name = "张三";
        issuer.certifyId = "110101199001011234";
        issuer.debitCardAttr = "01";
        issuer.debitWebUrl = "https://bank.example/bind";
        issuer.cardType = "5";
        issuer.trId = "TR7";
        issuer.encryptedData = "ENC";
        issuer.phoneNo = "13800001234";
        GrantAuthorizationActivity a = Robolectric.buildActivity(GrantAuthorizationActivity.class,
                new Intent().putExtra("CryptogramApply", issuer)).setup().get();
        assertFalse(a.isFinishing());
        // The test waits for the page's userInfo to load before tapping next.
        waitFor("signed in", () -> {
            try {
                return field(a, "userInfo") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tap(a.findViewById(R.id.btn_next));

        // No wait is needed here because the web page is started directly by the tap.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(MobilePayWebActivity.class.getName(), web.getComponent().getClassName());
        Uri url = Uri.parse(web.getStringExtra("web_url"));
        // Clearing the query and comparing with the plain URL shows the page added parameters but
        // left the base address unchanged.
        assertEquals("https://bank.example/bind", url.buildUpon().clearQuery().build().toString());
        // Flag 0 is Base64.DEFAULT; the decoded bytes are UTF-8 JSON.
        String json = new String(android.util.Base64.decode(url.getQueryParameter("bypassPinMsgRequest"), 0), StandardCharsets.UTF_8);
        JsonObject request = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        // Only the prefix is checked: requestId starts with the trId "TR7" followed by a part the
        // test does not fix.
        assertTrue(request.get("requestId").getAsString().startsWith("TR7"));
        // The request carries cardType "2" although the issuer's type is "5", so the page converts
        // the type.
        assertEquals("2", request.get("cardType").getAsString());
        assertEquals("vivowallet://com.vivo.wallet/nfc_bankcard/vivo_pay_card_number_activity", request.get("returnUrl").getAsString());
        assertEquals("3", web.getStringExtra("INTENT_EXTRA_PAY_SOURCE"));
        // The grant page closes itself once the bank page is opened.
        assertTrue(a.isFinishing());
    }

    /** A type "5" card is labelled debit; limits in fen show in yuan; "95588;4008" gives two service lines, each dialling its own number. */
    @Test
    public void cardManagerShowsLimitsAndHotlines() {
        NfcBankCardInfo card = storedCard("5");
        card.cardAcctNo = "ACCT1";
        card.bindType = "2";
        card.isSupportBindCard2 = "1";
        card.vivopayCardStatus = "1";
        // Limits are stored in fen: 12345 becomes "123.45" and 1 becomes "0.01" on screen.
        card.onceLimit = "12345";
        card.dayLimit = "1";
        // The hotline field is split on ";": "95588" goes to the first line and "4008" to the
        // second.
        card.serviceTelephone = "95588;4008";
        // Storing the card in the DAO lets the manager find it by account number.
        BankCardDao.getInstance().update(card);
        BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
                new Intent().putExtra("extra_key_card_acct_no", "ACCT1")).setup().get();
        assertEquals("储蓄卡", text(a, BankResources.IdRes.card_type_text));
        assertEquals("123.45", text(a, BankResources.IdRes.once_limit_text));
        assertEquals("0.01", text(a, BankResources.IdRes.day_limit_text));
        assertEquals(a.getString(R.string.hotline_format, "95588"), text(a, BankResources.IdRes.service_phone_text));
        assertEquals(a.getString(R.string.second_phone_format, "4008"), text(a, BankResources.IdRes.service_phone_second_text));
        // performClick is called directly so each line's tel: Intent can be checked one after the
        // other.
        a.findViewById(BankResources.IdRes.service_phone_text).performClick();
        assertEquals("tel:95588", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(BankResources.IdRes.service_phone_second_text).performClick();
        assertEquals("tel:4008", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** A stored card whose wallet-pay limits are empty opens with those rows blank. */
    @Test
    public void cardManagerWithEmptyWalletPayLimitsShowsThemBlank() {
        NfcBankCardInfo card = storedCard("5");
        card.cardAcctNo = "ACCT3";
        card.bindType = "2";
        card.vivopayCardStatus = "1";
        card.onceLimit = "12345";
        // Empty wallet-pay limits must show as empty text, not as a converted "0.00", while the
        // regular once limit still converts.
        card.walletPayOnceLimit = "";
        card.walletPaydayLimit = "";
        BankCardDao.getInstance().update(card);
        BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
                new Intent().putExtra("extra_key_card_acct_no", "ACCT3")).setup().get();
        assertEquals("123.45", text(a, BankResources.IdRes.once_limit_text));
        assertEquals("", text(a, BankResources.IdRes.wallet_pay_once_text));
        assertEquals("", text(a, BankResources.IdRes.wallet_pay_day_text));
    }

    /** Binding an unbound card passes the checks, BIN-checks its number and opens the card-info form for it. */
    @Test
    public void cardManagerBindGoesThroughBinCheckToCardForm() throws Exception {
        NfcBankCardInfo card = storedCard("10");
        card.cardAcctNo = "ACCT2";
        // bindType "1" with vivoPayIsBinded "0" makes the row offer binding rather than unbinding.
        card.bindType = "1";
        card.isSupportBindCard2 = "1";
        card.vivoPayIsBinded = "0";
        card.vivopayCardStatus = "1";
        card.bankNumber = "6253301234567890";
        BankCardDao.getInstance().update(card);
        BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
                new Intent().putExtra("extra_key_card_acct_no", "ACCT2")).setup().get();
        // The tap starts the checks and BIN lookup, which finish asynchronously, hence the wait
        // below.
        tap(a.findViewById(BankResources.IdRes.vivo_pay_layout));

        waitFor("card form", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(InputBankCardInfoActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the BIN result for the stored card's full number and type.
        CheckBinResult bin = form.getParcelableExtra("EXTRA_KEY_NORMAL_BIND");
        assertEquals("6253301234567890", bin.cardNumber);
        assertEquals("10", bin.cardType);
        // Source "0" is the value the manager passes; other entry points may send different
        // values.
        assertEquals("0", form.getStringExtra("EXTRA_KEY_SOURCE_FROM"));
    }

    /** An account number with no stored card ends the page. */
    @Test
    public void cardManagerWithUnknownCardCloses() {
        // No card is stored under "NOPE", so the manager finishes during setup.
        BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
                new Intent().putExtra("extra_key_card_acct_no", "NOPE")).setup().get();
        assertTrue(a.isFinishing());
    }

    /** The unbind row opens the unbind page by its route; unbinding there ends the wallet-pay binding on the server and the manager hides it. */
    @Test
    public void cardManagerUnbindRowUnbindsWalletPay() throws Exception {
        // The first backend card is reused so the server and the local store describe the same
        // account number.
        com.google.gson.JsonObject server = com.vivo.wallet.backend.WalletBackend.state().cards.get(0);
        // bindType "3" is set both on the server and locally; unbinding must change the server's
        // value to "2".
        server.addProperty("bindType", "3");
        NfcBankCardInfo card = storedCard("5");
        card.cardAcctNo = server.get("cardAcctNo").getAsString();
        card.bindType = "3";
        card.isSupportBindCard2 = "1";
        card.vivoPayIsBinded = "1";
        card.vivopayCardStatus = "1";
        BankCardDao.getInstance().update(card);
        BankManagerActivity a = Robolectric.buildActivity(BankManagerActivity.class,
                new Intent().putExtra("extra_key_card_acct_no", card.cardAcctNo)).setup().get();
        tap(a.findViewById(BankResources.IdRes.unbind_card_layout));
        // The route starts the unbind page from the application context, so the application's
        // shadow records the Intent, not the activity's.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnbindCardManagerActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(card.cardAcctNo, routed.getStringExtra("BANK_CARD_NO"));

        UnbindCardManagerActivity page = Robolectric.buildActivity(UnbindCardManagerActivity.class, routed).setup().get();
        // The message names the card by its last four digits, "7890".
        assertEquals(page.getString(R.string.unbind_dialog_message, "7890"), text(page, R.id.unbind_card_message));
        tap(page.findViewById(R.id.unbind_card_button));
        // The unbind page finishes once the server has answered.
        waitFor("unbound", page::isFinishing);
        assertEquals("2", server.get("bindType").getAsString());
        // The manager must hide the unbind row afterwards while staying open.
        assertEquals(View.GONE, a.findViewById(BankResources.IdRes.unbind_card_layout).getVisibility());
        assertFalse(a.isFinishing());
    }
}
