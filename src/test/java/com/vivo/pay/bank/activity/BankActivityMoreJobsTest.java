/*
 * Robolectric tests for the bank pages around a card bind: bind results, SMS and one-time codes,
 * quick bind, pay-code routing, real-name checks, permission and NFC boot pages. The fixture
 * pattern matches BankActivityJobsTest: reset the host and start WalletBackend before each test,
 * stop it after, and reuse that class's static waitFor for asynchronous work. span and spans build
 * SpanInfo fixtures for list extras. LoginResults captures EventBus posts, and withText finds
 * dialog views by their text. Each test builds one activity from an Intent, drains the main looper
 * or waits, then checks views, started intents, result codes, broadcasts or stored flags.
 */
package com.vivo.pay.bank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.pay.bank.R;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The bank screens after a bind: result pages, SMS verification, one-time code. */
@RunWith(RobolectricTestRunner.class)
public class BankActivityMoreJobsTest {

    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Every fixture gets cardType "5"; only the tail digits and the bank name vary.
     */
    private static SpanInfo span(String tail, String bank) {
        SpanInfo s = new SpanInfo();
        s.span = tail;
        s.bankName = bank;
        s.cardType = "5";
        return s;
    }

    /**
     * Tails are "000" plus the index: "0000", "0001", and so on; from i = 10 they grow to five
     * characters ("00010"). n = 0 gives an empty list.
     */
    private static ArrayList<SpanInfo> spans(int n) {
        ArrayList<SpanInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(span("000" + i, "Bank" + i));
        }
        return list;
    }

    /** One success and two failures on channel 11 -> success title and count, failure header with 2. */
    @Test
    public void quickBindResultShowsSuccessAndFailureHeader() {
        Intent intent = new Intent()
                .putParcelableArrayListExtra("extra_key_success_card", spans(1))
                .putParcelableArrayListExtra("extra_key_failure_card", spans(2))
                .putExtra("extra_key_apply_channel", "11");
        // visible() attaches the window so the failure RecyclerView can be laid out below.
        QuickBindResultActivity a = Robolectric.buildActivity(QuickBindResultActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.quick_bind_success_title),
                ((TextView) a.findViewById(R.id.result_title)).getText().toString());
        assertEquals(a.getString(R.string.quick_bind_success_desc, 1),
                ((TextView) a.findViewById(R.id.result_desc)).getText().toString());
        androidx.recyclerview.widget.RecyclerView failures = a.findViewById(R.id.failure_list);
        // A RecyclerView binds no child views until it is measured and laid out, so without these
        // two calls the header lookup would find nothing.
        failures.measure(0, 0);
        failures.layout(0, 0, 1000, 3000);
        TextView header = failures.findViewById(R.id.header_title);
        assertEquals(a.getString(R.string.failure_header_channel11, 2), header.getText().toString());
        // Three items: the two failure cards plus one more row, which fits the header found above.
        assertEquals(3, failures.getAdapter().getItemCount());
    }

    /** No result lists -> the page closes before showing. */
    @Test
    public void quickBindResultWithoutCardsFinishes() {
        // With neither result list in the Intent, the page is expected to finish during setup.
        QuickBindResultActivity a = Robolectric.buildActivity(QuickBindResultActivity.class, new Intent()).setup().get();
        assertTrue(a.isFinishing());
    }

    /** A code sent 15 s ago counts down from about 45 s; entering six digits and confirming returns them. */
    @Test
    public void otpChallengeReturnsEnteredCode() {
        SpanInfo s = span("1234", "ICBC");
        // Pretends the code was sent 15 s ago, so the countdown must start about 15 s below its
        // full length.
        s.time = System.currentTimeMillis() - 15_000;
        long before = System.currentTimeMillis();
        OtpChallengeActivity a = Robolectric.buildActivity(OtpChallengeActivity.class,
                new Intent().putExtra("otpData", s)).setup().get();
        // Whole seconds spent in setup, used to widen the lower bound of the countdown check.
        long startup = (System.currentTimeMillis() - before) / 1000;
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        String count = ((TextView) a.findViewById(R.id.otp_countdown)).getText().toString();
        // Strips every non-digit so only the seconds number is parsed, whatever label surrounds
        // it.
        int left = Integer.parseInt(count.replaceAll("\\D", ""));
        // The count may be at most 45 and at least 44 minus the setup seconds; for example, a
        // setup of 1.4 s gives startup 1 and a lower bound of 43.
        assertTrue(count, left <= 45 && left >= 44 - startup);
        View confirm = a.findViewById(R.id.bottom_button);
        EditText input = a.findViewById(R.id.otp_input);
        // Five digits keep confirm disabled; the sixth enables it, so the length check is exactly
        // six.
        input.setText("12345");
        assertFalse(confirm.isEnabled());
        input.setText("123456");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The entered code is returned under the "verifyCode" extra.
        assertEquals("123456", shadowOf(a).getResultIntent().getStringExtra("verifyCode"));
    }

    /** No otpData -> RESULT_CANCELED and finish. */
    @Test
    public void otpChallengeWithoutDataCancels() {
        OtpChallengeActivity a = Robolectric.buildActivity(OtpChallengeActivity.class, new Intent()).setup().get();
        assertTrue(a.isFinishing());
        // Without otpData the page must set RESULT_CANCELED before finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** A card with no phone mask -> the tip names the tail 1234; submit is enabled only at six characters. */
    @Test
    public void verifySmsTipUsesCardTailAndSubmitNeedsSixDigits() {
        // No phone-mask extra is given, so the tip must fall back to the card number's last four
        // digits, "1234".
        Intent intent = new Intent()
                .putExtra("EXTRA_BANK_CARD_NAME", "ICBC")
                .putExtra("EXTRA_BANK_CARD_TYPE", "5")
                .putExtra("EXTRA_BANK_CARD_NUM", "6222020000001234")
                .putExtra("EXTRA_VIRTUAL_CARD_REF_ID", "vref1");
        VerifySmsCodeActivity a = Robolectric.buildActivity(VerifySmsCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String tip = ((TextView) a.findViewById(R.id.tv_tip)).getText().toString();
        // The tip is passed as the message so a failure shows the actual text.
        assertTrue(tip, tip.contains("1234") && tip.contains("ICBC"));
        EditText code = a.findViewById(R.id.et_sms_code);
        View submit = a.findViewById(R.id.btn_submit);
        code.setText("12345");
        assertFalse(submit.isEnabled());
        code.setText("123456");
        assertTrue(submit.isEnabled());
    }

    /** Card "6222001234", type 10, ICBC -> "ICBC + credit name + 1234"; NONE_NFC hides the agreement box. */
    @Test
    public void bindCardResultNamesCardAndHidesAgreementOnNonNfc() {
        Intent intent = new Intent()
                .putExtra("INTENT_KEY_PHONE_TYPE", "NONE_NFC")
                .putExtra("EXTRA_BANK_CARD_NAME", "ICBC")
                .putExtra("EXTRA_BANK_CARD_NUM", "6222001234")
                .putExtra("EXTRA_BANK_CARD_TYPE", "10");
        BindCardResultActivity a = Robolectric.buildActivity(BindCardResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "6222001234" ends in "1234"; type "10" selects the card_type_ten_name string, and both
        // are filled into bind_card_result_format after the bank name.
        assertEquals(a.getString(R.string.bind_card_result_format, "ICBC", a.getString(R.string.card_type_ten_name), "1234"),
                ((TextView) a.findViewById(R.id.tv_bind_result)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.layout_agreement).getVisibility());
        // Besides being hidden, the agreement box must stay unchecked.
        assertFalse(((android.widget.CompoundButton) a.findViewById(R.id.cb_agreement)).isChecked());
    }
    /** The server lists two union cards for an authorised user -> count hint 2, Next enabled, "add card" shown. */
    @Test
    public void quickBindListsUnionCards() throws Exception {
        // Marks the backend account as authorised before the page loads; the count of 2 relies on
        // the cards the backend lists for that state.
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        QuickBindCardActivity a = Robolectric.buildActivity(QuickBindCardActivity.class,
                new Intent().putExtra("extra_key_hjbk_card_type", "01")).setup().get();
        TextView hint = a.findViewById(com.vivo.pay.bank.BankResources.IdRes.hintView);
        // The hint only becomes visible once the card list has arrived, so visibility serves as
        // the loaded signal.
        BankActivityJobsTest.waitFor("cards listed", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(com.vivo.pay.bank.BankResources.StringRes.hintCardCount, 2), hint.getText().toString());
        assertTrue(a.findViewById(com.vivo.pay.bank.BankResources.IdRes.nextButton).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(com.vivo.pay.bank.BankResources.IdRes.addCardButton).getVisibility());
    }

    /** No card locally or on the server, update flag set -> the pay-code guide with the flag. */
    @Test
    public void payCodeRouterWithoutCardsOpensGuide() throws Exception {
        // Empties the server's cards; the fresh host from setUp covers the local side, so the
        // router finds no card anywhere.
        WalletBackend.state().cards.clear();
        MobilePayCodeRouteActivity a = Robolectric.buildActivity(MobilePayCodeRouteActivity.class,
                new Intent().putExtra("com.vivo.wallet.ikey.IS_UPDATE_VIVOPAY_QRCODE", true)).setup().get();
        BankActivityJobsTest.waitFor("guide started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MobilePayCodeGuidActivity.class.getName(), next.getComponent().getClassName());
        // The update flag from the router's Intent must be forwarded to the guide.
        assertTrue(next.getBooleanExtra("com.vivo.wallet.ikey.IS_UPDATE_VIVOPAY_QRCODE", false));
        assertTrue(a.isFinishing());
    }

    /** A bind event with status 3 on the pay-code guide opens the start page and closes the guide. */
    @Test
    public void payCodeGuideMovesOnAfterBind() {
        MobilePayCodeGuidActivity a = Robolectric.buildActivity(MobilePayCodeGuidActivity.class, new Intent()).setup().get();
        // Posted on the default bus; idling runs any main-looper work the post queued before the
        // started intent is read.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.vivo.pay.base.bank.event.BindCardEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MobilePayCodeStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** The vivoSeries parameter and all after it are cut from the URL the pay page loads. */
    @Test
    public void payWebPageDropsVivoSeries() {
        MobilePayWebActivity a = Robolectric.buildActivity(MobilePayWebActivity.class,
                new Intent().putExtra("web_url", "https://x/p?a=1&vivoSeries=x&b=2")).setup().get();
        android.webkit.WebView web = a.findViewById(R.id.base_web_view);
        assertEquals("https://x/p?a=1", shadowOf(web).getLastLoadedUrl());
    }

    /** A code-0 tag URI while logged out -> after 1.2 s the pay web page with isOpen=00005. */
    @Test
    public void nfcTagGuideOpensPayPageWithOpenCode() {
        android.net.Uri tag = android.net.Uri.parse(
                "https://qr.95516.com/qrcGtwWeb-web/frontJump/v2/nfctag/getNfcTagInfo?nfcTag=0000010000001234&vivoPayNfcTagIndustryCode=0");
        NFCTagGuideActivity a = Robolectric.buildActivity(NFCTagGuideActivity.class,
                new Intent().putExtra("INTENT_EXTRA_KEY_TAG_URI", tag)).setup().get();
        // Advances the looper clock in 300 ms steps, for at most 30 s of wall time, until the page
        // starts an activity; the 1.2 s delay passes after about four steps.
        long end = System.currentTimeMillis() + 30_000;
        while (shadowOf(a).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MobilePayWebActivity.class.getName(), next.getComponent().getClassName());
        // The full tag URI string is kept and "&isOpen=00005" is appended to it.
        assertEquals(tag + "&isOpen=00005", next.getStringExtra("web_url"));
        assertEquals("1", next.getStringExtra("INTENT_EXTRA_PAY_SOURCE"));
    }
    /**
     * Submit needs a name and an 18-character ID: "张三" + "11010519491231002X" enables it, "123" does not;
     * submit shows the agreements, each in one pair of marks.
     */
    @Test
    public void realNameSubmitNeedsNameAndFullId() throws Exception {
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class,
                new Intent().putExtra("biz_type", "1").putExtra("op", "3")).setup().get();
        // Gives the page half a second of looper time to run its startup posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // the page asks for the account's name and ID on its own thread and fills what comes back
        boolean[] answered = {false};
        // ViewModelProviders.of(a) returns the activity's own ViewModel, so this observer sees the
        // same account-info answer the page fills its fields from.
        androidx.lifecycle.ViewModelProviders.of(a).get(com.vivo.pay.bank.model.AuthenticationViewModel.class)
                .getAccountInfo().observeForever(info -> answered[0] = true);
        // Typing only after the answer arrives keeps a late fill from overwriting the typed text;
        // the name is re-checked below for that reason.
        BankActivityJobsTest.waitFor("account info answered", () -> answered[0]);
        EditText name = a.findViewById(R.id.et_name);
        EditText id = a.findViewById(R.id.et_id_card);
        View submit = a.findViewById(R.id.btn_submit);
        name.setText("张三");
        // "123" is far short of 18 characters, so submit must stay disabled even though a name is
        // present.
        id.setText("123");
        assertFalse(submit.isEnabled());
        id.setText("11010519491231002X");
        assertEquals("张三", name.getText().toString());
        assertTrue(submit.isEnabled());
        // Reads the private agreementList field through Host.field and waits until it is
        // non-empty, so the dialog opened by submit has content. Reflection errors are rethrown as
        // AssertionError so they fail the test rather than being swallowed.
        BankActivityJobsTest.waitFor("agreements answered", () -> {
            try {
                return !((java.util.List<?>) com.vivo.wallet.Host.field(a, "agreementList")).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        com.vivo.wallet.Host.tap(submit);
        TextView agreements = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_content);
        // The exact text proves the agreement name appears in one pair of 《》 marks, not doubled.
        assertEquals("我已阅读并同意《银联用户服务协议》", agreements.getText().toString());
    }
    /** "招商" shows the search results with the one matching bank; blank input restores the full list. */
    @Test
    public void issuerSearchFiltersAndRestores() throws Exception {
        SearchQuickBankActivity a = Robolectric.buildActivity(SearchQuickBankActivity.class, new Intent()).setup().get();
        androidx.recyclerview.widget.RecyclerView all = a.findViewById(R.id.issuer_list);
        // The full issuer list must be loaded first, or the search has nothing to filter.
        BankActivityJobsTest.waitFor("issuers loaded", () -> all.getAdapter().getItemCount() > 0);
        EditText search = a.findViewById(R.id.search_input);
        search.setText("招商");
        // The results list may not exist yet when the text changes, so the lookup is null-checked
        // before isShown.
        BankActivityJobsTest.waitFor("results shown", () -> a.findViewById(R.id.search_result_list) != null
                && a.findViewById(R.id.search_result_list).isShown());
        androidx.recyclerview.widget.RecyclerView results = a.findViewById(R.id.search_result_list);
        assertEquals(1, results.getAdapter().getItemCount());
        // While results show, the full list is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, all.getVisibility());
        // Whitespace-only input counts as blank and restores the full list.
        search.setText("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertFalse(results.isShown());
    }

    /** A web pay result with original 12.00 and coupon 2.00 -> both rows shown, the original struck through. */
    @Test
    public void webPayResultShowsDiscountRows() {
        com.vivo.pay.base.bank.bean.WebPayResultData data = new com.vivo.pay.base.bank.bean.WebPayResultData();
        data.merchantName = "Shop";
        data.txnAmt = "10.00";
        data.origTxnAmt = "12.00";
        data.couponTxnAmt = "2.00";
        MobilePayWebResultActivity a = Robolectric.buildActivity(MobilePayWebResultActivity.class,
                new Intent().putExtra("pay_result", data)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_original_amount).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_coupon_amount).getVisibility());
        TextView original = a.findViewById(R.id.tv_original_amount);
        assertTrue(original.getText().toString().contains("12.00"));
        // Tests only the strike-through bit of the paint flags, ignoring the others.
        assertTrue((original.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Shop", ((TextView) a.findViewById(R.id.tv_merchant_name)).getText().toString());
    }
    /** Collects the re-login outcomes posted on EventBus. */
    public static class LoginResults {
        final java.util.List<Integer> codes = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onLoginResult(com.vivo.pay.bank.event.LoginResultEvent e) {
            codes.add(e.resultCode);
        }
    }

    /** Error 20014 -> the exit dialog; Close ends the page and posts LoginResultEvent(1). */
    @Test
    public void unLoginExitDialogReportsClosed() {
        LoginResults results = new LoginResults();
        // Registered before the page exists, so no post is missed; the finally block unregisters
        // it from the shared default bus even when an assertion fails.
        org.greenrobot.eventbus.EventBus.getDefault().register(results);
        try {
            org.robolectric.android.controller.ActivityController<UnLoginActivity> c = Robolectric.buildActivity(
                    UnLoginActivity.class, new Intent().putExtra("errorCode", "20014").putExtra("errorMsg", "x")).setup();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The positive button is the dialog's Close action.
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().isFinishing());
            // The event is checked after pause, stop and destroy, so posts from any of those steps
            // are counted, and singletonList demands exactly one code, 1.
            c.pause().stop().destroy();
            assertEquals(java.util.Collections.singletonList(1), results.codes);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(results);
        }
    }
    /**
     * Depth-first search returning the first view whose text equals text exactly, or null; the
     * tests use it for dialog views found by their strings rather than by ids.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Key 2 -> the overlay explanation; its positive button opens this app's overlay settings and ends the page. */
    @Test
    public void permissionDialogOpensOverlaySettings() {
        RequestPermissionActivity a = Robolectric.buildActivity(RequestPermissionActivity.class,
                new Intent().putExtra("EXTRA_REQUEST_KEY", 2)).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(withText(root, a.getString(R.string.overlay_permission_message)) != null);
        // Throws NullPointerException if no view carries the positive-button text, so a wrong
        // dialog fails loudly.
        withText(root, a.getString(R.string.permission_positive)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        // Settings must open for this app's package, as a "package:" data URI.
        assertEquals("package:" + a.getPackageName(), next.getDataString());
        assertTrue(a.isFinishing());
    }
    /** The close button on the boot page -> result 21 and finish. */
    @Test
    public void nfcBootCloseReturns21() {
        NFCBootNewActivity a = Robolectric.buildActivity(NFCBootNewActivity.class, new Intent()).setup().get();
        a.findViewById(com.vivo.pay.bank.BankResources.IdRes.backButton).performClick();
        assertTrue(a.isFinishing());
        // 21 is the exact result code the close button is expected to set.
        assertEquals(21, shadowOf(a).getResultCode());
    }

    /** The first confirm stores the security flag and sends the bank-initialize broadcast to the setup receiver. */
    @Test
    public void nfcBootFirstConfirmBroadcastsInit() {
        NFCBootNewActivity a = Robolectric.buildActivity(NFCBootNewActivity.class, new Intent()).setup().get();
        a.findViewById(com.vivo.pay.bank.BankResources.IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Counts only broadcasts that carry the initialize action and are aimed at the
        // setup-wizard receiver component; exactly one must have been sent.
        long inits = sent.stream().filter(i -> "com.vivo.wallet.action.NFC_BANK_INITIALIZE".equals(i.getAction())
                && "com.vivo.wallet.receiver.NfcSetupWizardReceiver".equals(i.getComponent().getClassName())).count();
        assertEquals(1, inits);
        // Defaults to false, so only a stored true passes.
        assertTrue(com.vivo.wallet.base.util.ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true));
    }
    /** Three checked banks -> "3 cards" text and three rows in the progress list. */
    @Test
    public void quickLoadingListsCheckedBanks() {
        QuickLoadingActivity a = Robolectric.buildActivity(QuickLoadingActivity.class, new Intent()
                .putParcelableArrayListExtra("extra_key_checked_bank", spans(3))
                .putExtra("extra_key_apply_channel", "11")).setup().get();
        // Expects the literal text for binding three cards, with the count taken from the three
        // checked banks.
        assertEquals("正在绑定3张卡",
                ((TextView) a.findViewById(com.vivo.pay.bank.BankResources.IdRes.count_text)).getText().toString());
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.vivo.pay.bank.BankResources.IdRes.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
    }
    /** Op "3" and a real-named account on the server -> RESULT_OK and the router closes. */
    @Test
    public void authRouteOpThreeReturnsOkForRealNamedUser() throws Exception {
        // Op "3" with the backend's default account, which this test relies on being real-named.
        AuthenticationRouteActivity a = Robolectric.buildActivity(AuthenticationRouteActivity.class,
                new Intent().putExtra("op", "3")).setup().get();
        BankActivityJobsTest.waitFor("router closed", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** An account not yet real-named -> the real-name page with the auth state, forwarding the result. */
    @Test
    public void authRouteSendsUnverifiedUserToRealName() throws Exception {
        // Makes the account not real-named before the router queries it.
        WalletBackend.state().account.addProperty("realNameStatus", "0");
        AuthenticationRouteActivity a = Robolectric.buildActivity(AuthenticationRouteActivity.class,
                new Intent().putExtra("op", "2").putExtra("biz_type", "4")).setup().get();
        BankActivityJobsTest.waitFor("real-name page started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default means a missing auth-state extra fails; the expected 0 matches the
        // realNameStatus set above.
        assertEquals(0, next.getIntExtra("extra_key_auth_state", -1));
        assertEquals("4", next.getStringExtra("biz_type"));
        // With FLAG_ACTIVITY_FORWARD_RESULT, the real-name page's result goes to whoever started
        // the router, which can then close.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(a.isFinishing());
    }
}
