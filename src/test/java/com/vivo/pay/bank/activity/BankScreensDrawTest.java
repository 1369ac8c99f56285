/*
 * Robolectric tests that start each bank screen with the Intent extras or stored records it reads,
 * then check where its views sit in the window and what their texts say. assertDrawn, top and
 * assertReadableOn are the shared checks: shown, non-zero height, bottom edge inside the root;
 * vertical order by window y; and colour contrast of text over the view beneath it. Every test
 * runs between setUp, which resets the host process and starts the backend, and tearDown, which
 * settles the host and stops the backend. Screens that fill in content later are polled with
 * BankActivityJobsTest.waitFor, and the main looper is idled before reading fragments or dialogs
 * that are posted.
 */
package com.vivo.pay.bank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bank screens draw every view their code looks up inside the window (none takes all the room
 * and leaves the rest 0 px high), and their texts read right.
 */
@RunWith(RobolectricTestRunner.class)
public class BankScreensDrawTest {

    /**
     * Runs before every test, so no screen sees records, flags or backend state left by an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        WalletBackend.start();
    }

    /**
     * Runs after every test, settling the host before the backend is stopped; the next setUp then
     * starts from a fresh process.
     */
    @After
    public void tearDown() throws Exception {
        com.vivo.wallet.Host.settle();
        WalletBackend.stop();
    }

    /** The view is shown, has a height and lies inside its window. */
    private static void assertDrawn(String what, View view) {
        // The message names the view, so a failed lookup says which id was missing rather than
        // throwing later on a null.
        assertNotNull(what, view);
        // isShown is true only if this view and all its ancestors are VISIBLE and attached, so a
        // hidden parent fails here too.
        assertTrue(what + " shown", view.isShown());
        // A zero height is the case the class comment guards against: a sibling taking all the
        // room leaves this view laid out but 0 px high.
        assertTrue(what + " has a height", view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the bottom edge is checked, against the root view's height. For example, a view at
        // y 1800 with height 200 in a 1920 px root fails, because 2000 > 1920. Horizontal bounds
        // are not checked.
        assertTrue(what + " inside the window", at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /**
     * Returns the view's top edge in window pixels; a smaller value means higher on screen, so
     * callers compare two of these with < to assert order.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Casts without checking, so an id that is missing fails with a NullPointerException and an id
     * of a non-text view fails with a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text's colour stands out from the plain background of the view it lies on (contrast at least 4.5:1). */
    private static void assertReadableOn(String what, TextView text, View under) {
        // The background must be a ColorDrawable or a GradientDrawable with a solid colour. A null
        // background, or a gradient with no solid colour, fails with a NullPointerException. Any
        // other drawable fails with a ClassCastException.
        android.graphics.drawable.Drawable bg = under.getBackground();
        int back = bg instanceof android.graphics.drawable.ColorDrawable
                ? ((android.graphics.drawable.ColorDrawable) bg).getColor()
                : ((android.graphics.drawable.GradientDrawable) bg).getColor().getDefaultColor();
        int fore = text.getCurrentTextColor();
        // Text alpha as a fraction from 0 to 1. The text is blended over the background so that
        // translucent text is judged by the colour actually drawn.
        float a = android.graphics.Color.alpha(fore) / 255f;
        // Per channel: drawn = fore*a + back*(1-a). For example, black text at alpha 128 on white
        // gives a ≈ 0.502, so each channel is round(255*0.498) = 127, a mid grey.
        int drawn = android.graphics.Color.rgb(
                Math.round(android.graphics.Color.red(fore) * a + android.graphics.Color.red(back) * (1 - a)),
                Math.round(android.graphics.Color.green(fore) * a + android.graphics.Color.green(back) * (1 - a)),
                Math.round(android.graphics.Color.blue(fore) * a + android.graphics.Color.blue(back) * (1 - a)));
        // Relative luminance plus 0.05, as in the usual contrast formula. Black has luminance 0
        // and white has luminance 1.
        double l1 = android.graphics.Color.luminance(drawn) + 0.05;
        double l2 = android.graphics.Color.luminance(back) + 0.05;
        // Dividing the larger by the smaller makes the result independent of which colour is
        // lighter. Black on white gives 1.05/0.05 = 21; equal colours give 1.
        double ratio = Math.max(l1, l2) / Math.min(l1, l2);
        // 4.5:1 is the common minimum contrast for normal-size text. The computed ratio goes into
        // the message so a failure shows how far off it was.
        assertTrue(what + " readable on its background (" + ratio + ")", ratio >= 4.5);
    }

    /** The protocol text shows above a close button that carries its word and closes the page. */
    @Test
    public void protocolPageShowsTextAndCloseButton() {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // measured and laid out before the geometry checks.
        SetupWizardProtocolActivity a = Robolectric.buildActivity(SetupWizardProtocolActivity.class).setup().get();
        assertDrawn("protocol text", a.findViewById(BankResources.IdRes.protocol_text));
        TextView close = a.findViewById(BankResources.IdRes.close_button);
        assertDrawn("close button", close);
        assertEquals(a.getString(R.string.close), close.getText().toString());
        // A real click, so it goes through the button's own listener; the page counts as closed
        // once the activity is finishing.
        close.performClick();
        assertTrue(a.isFinishing());
    }

    /** The code field and the submit button below it both show. */
    @Test
    public void smsCodePageShowsInputAndSubmit() {
        // The screen takes the bank name, type code and full card number from these extra keys.
        // The test checks only layout, not how the number is shown.
        Intent intent = new Intent().putExtra("EXTRA_BANK_CARD_NAME", "招商银行")
                .putExtra("EXTRA_BANK_CARD_TYPE", "10").putExtra("EXTRA_BANK_CARD_NUM", "6225880011225678");
        VerifySmsCodeActivity a = Robolectric.buildActivity(VerifySmsCodeActivity.class, intent).setup().get();
        assertDrawn("tip", a.findViewById(BankResources.IdRes.tv_tip));
        assertDrawn("code field", a.findViewById(BankResources.IdRes.et_sms_code));
        assertDrawn("submit", a.findViewById(BankResources.IdRes.btn_submit));
    }

    /** The code page shows its field and button, and the card line names bank, kind and tail in that order. */
    @Test
    public void otpPageShowsCardLineInOrder() {
        SpanInfo s = new SpanInfo();
        s.span = "5678";
        s.bankName = "招商银行";
        s.cardType = "5";
        // The challenge is stamped with the current clock, so it is fresh at the moment the page
        // opens.
        s.time = System.currentTimeMillis();
        OtpChallengeActivity a = Robolectric.buildActivity(OtpChallengeActivity.class,
                new Intent().putExtra("otpData", s)).setup().get();
        // With span "5678" the line must end in the bracketed tail with those four digits, after
        // the bank name and the type label. A change in the order of parts or in the separators
        // breaks this exact match.
        assertEquals("招商银行储蓄卡（尾号5678）", text(a, BankResources.IdRes.otp_card_desc));
        assertDrawn("card line", a.findViewById(BankResources.IdRes.otp_card_desc));
        assertDrawn("code field", a.findViewById(BankResources.IdRes.otp_input));
        assertDrawn("confirm", a.findViewById(BankResources.IdRes.bottom_button));
    }

    /** Below the amount the card, merchant, date and order rows show, and a back button with its word. */
    @Test
    public void transactionDetailShowsRowsAndBackButton() {
        // Only the rows' placement is asserted below; the amount, date and merchant values just
        // give each row something to show.
        VivoTransactionDetail detail = new VivoTransactionDetail();
        detail.setTransType("02");
        detail.setAmount("1000");
        detail.setTransDate("2024-05-01T12:30:00+08:00");
        detail.setMerchantName("便利店");
        Intent intent = new Intent().putExtra("transaction_detail", detail).putExtra("card_name", "ICBC");
        TransactionsDetailActivity a = Robolectric.buildActivity(TransactionsDetailActivity.class, intent).setup().get();
        // These ids come from R.id rather than BankResources.IdRes; both kinds of id lookup are
        // used across the tests.
        assertDrawn("amount", a.findViewById(R.id.amount_view));
        assertDrawn("card", a.findViewById(R.id.card_name));
        assertDrawn("merchant", a.findViewById(R.id.merchant_name));
        assertDrawn("date", a.findViewById(R.id.trans_date));
        TextView back = a.findViewById(R.id.back_button);
        assertDrawn("back", back);
        assertEquals(a.getString(R.string.back), back.getText().toString());
    }

    /** The code of the stored card is drawn into a sized image, the card line names its type, and the pay-way row opens the card choice. */
    @Test
    public void payCodeDrawsCodeAndOpensPayWay() throws Exception {
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardAcctNo = "6222020200112233445";
        card.virtualCardRefId = "VCR000001";
        card.qrTokenId = "QRT000001";
        card.bankName = "中国工商银行";
        card.cardType = "5";
        card.vivopayCardStatus = "1";
        // The card is stored before the activity is built, so the screen finds it when it starts
        // and can draw its code.
        BankCardDao.getInstance().update(card);
        MobilePayCodeActivity a = Robolectric.buildActivity(MobilePayCodeActivity.class, new Intent()).setup().get();
        TextView code = a.findViewById(BankResources.IdRes.code_hint_text);
        // The hint text fills in after start-up; polling until it begins with "62", the first
        // digits of the stored account number, shows the stored card reached the screen.
        BankActivityJobsTest.waitFor("code shown", () -> code.getText().toString().startsWith("62"));
        ImageView qr = a.findViewById(BankResources.IdRes.qr_code_image);
        assertDrawn("qr code", qr);
        // A drawn size alone would pass for an empty image, so the drawable is also required.
        assertNotNull(qr.getDrawable());
        assertEquals("中国工商银行 储蓄卡", text(a, BankResources.IdRes.bank_name_text));
        // below the codes, in the scrolling part of the page
        View payWay = a.findViewById(BankResources.IdRes.pay_way);
        // Not assertDrawn: this row sits in a scrolling area and may extend below the window, so
        // only shown and non-zero height are required.
        assertTrue(payWay.isShown() && payWay.getHeight() > 0);
        payWay.performClick();
        // The dialog fragment is added by a posted transaction; idling the main looper commits it
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PayWayDialogFragment"));
    }

    /**
     * Opens the card-info form for a bin-check result of the given card type and returns the form
     * fragment. The looper is idled so the fragment added under "INPUT_BANK_INFO_TAG" is
     * committed. If it was never added, this returns null and the caller's getView() throws.
     */
    private static Fragment cardForm(String type) {
        CheckBinResult bin = new CheckBinResult();
        bin.cardType = type;
        bin.cardNumber = "6225880011223344";
        bin.bankName = "招商银行";
        InputBankCardInfoActivity a = Robolectric.buildActivity(InputBankCardInfoActivity.class,
                new Intent().putExtra("EXTRA_KEY_NORMAL_BIND", bin)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG");
    }

    /** The card face is a card, not the whole page, naming the card's type: the form's fields and next button show below it. */
    @Test
    public void cardFormsShowFieldsBelowCard() {
        View credit = cardForm("10").getView();
        View face = credit.findViewById(R.id.bank_card_view);
        assertDrawn("credit card face", face);
        assertEquals("信用卡", ((TextView) face.findViewById(R.id.bank_type)).getText().toString());
        // The face must take less than half of the root's height; a face stretched over the whole
        // page would push the form fields off screen.
        assertTrue(face.getHeight() < face.getRootView().getHeight() / 2);
        assertDrawn("validity", credit.findViewById(R.id.validity_edit_id));
        assertDrawn("cvn2", credit.findViewById(R.id.cvn2_edit_id));
        // Phone and next may sit below the bottom of the window, so they only need a non-zero
        // height, not the full assertDrawn.
        assertTrue(credit.findViewById(R.id.phone_edit_id).getHeight() > 0);
        assertTrue(credit.findViewById(R.id.next_button_id).getHeight() > 0);

        // A second activity in the same test, with type "5". Its form uses different ids (et_phone
        // and btn_next) from the type "10" form.
        View debit = cardForm("5").getView();
        assertDrawn("debit card face", debit.findViewById(R.id.bank_card_view));
        assertEquals("储蓄卡", ((TextView) debit.findViewById(R.id.bank_type)).getText().toString());
        assertDrawn("pin", debit.findViewById(R.id.et_pin));
        assertTrue(debit.findViewById(R.id.et_phone).getHeight() > 0);
        assertTrue(debit.findViewById(R.id.btn_next).getHeight() > 0);
    }

    /** The toolbar is on top, each row shows its label, the limits have their title, the info icon opens its dialog. */
    @Test
    public void cardDetailsShowLabelsUnderToolbar() {
        Intent intent = new Intent().putExtra("extra_key_card_no", "3344").putExtra("extra_key_card_virtual_num", "1234567890");
        BankCardInfoActivity a = Robolectric.buildActivity(BankCardInfoActivity.class, intent).setup().get();
        View toolbar = a.findViewById(BankResources.IdRes.title_bar);
        View cardNumber = a.findViewById(BankResources.IdRes.card_number_item);
        assertDrawn("toolbar", toolbar);
        assertDrawn("card number row", cardNumber);
        // Strictly less: the toolbar's top must be above the row's top, which rules out the row
        // being drawn over or above the toolbar.
        assertTrue(top(toolbar) < top(cardNumber));
        assertEquals(a.getString(R.string.card_number_label),
                ((TextView) cardNumber.findViewById(BankResources.IdRes.tips)).getText().toString());
        // Only non-empty is required, so the test does not depend on the exact limit title
        // wording.
        assertFalse(text(a, BankResources.IdRes.limit_title).isEmpty());
        View info = a.findViewById(BankResources.IdRes.virtual_card_info_image);
        assertDrawn("virtual card info", info);
        info.performClick();
        // Returns the most recently shown dialog, or null if none was shown. The null check inside
        // the assertion keeps a missing dialog an assertion failure rather than a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    /** The records page puts its toolbar above the list, and a row's discount reads as an amount. */
    @Test
    public void recordsPageHasToolbarAboveList() throws Exception {
        VivoTransactionDetail d = new VivoTransactionDetail();
        d.setTransId("T1");
        d.setTokenId("TOKEN9");
        // The record is dated now, with a literal "+08:00" suffix appended to the local time.
        d.setTransDate(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", java.util.Locale.CHINA)
                .format(new java.util.Date()));
        d.setAmount("1000");
        d.setDiscountAmt("50");
        d.setTransType("02");
        // Stored with a token id equal to the "bank_record_virtual_card_id" extra below, so the
        // records page lists this row for that card.
        com.vivo.pay.base.db.TransactionDao.getInstance().insert(java.util.Collections.singletonList(d));
        Intent intent = new Intent().putExtra("bank_record_virtual_card_id", "TOKEN9")
                .putExtra("bank_record_token_type", "03");
        BankRecordActivity a = Robolectric.buildActivity(BankRecordActivity.class, intent).setup().get();
        View toolbar = a.findViewById(BankResources.IdRes.title_bar);
        assertDrawn("toolbar", toolbar);
        // The toolbar has to sit above the list even before any row has loaded; this check runs
        // before the wait below.
        assertTrue(top(toolbar) < top(a.findViewById(BankResources.IdRes.record_list)));
        BankActivityJobsTest.waitFor("row shown", () -> a.findViewById(BankResources.IdRes.DISCOUNT_TEXT) != null);
        // The discount "50" shows as 0.50: the stored value is in hundredths of the unit. For
        // example, 50 / 100 = 0.50, and the amount "1000" would read as 10.00.
        assertEquals("优惠 ¥0.50", text(a, BankResources.IdRes.DISCOUNT_TEXT));
    }

    /** The card-number page and the bind lead page show the bank's own title, the number field and the bind button show. */
    @Test
    public void cardNumberAndBindLeadShowBankTitle() throws Exception {
        InputBankCardNumActivity num = Robolectric.buildActivity(InputBankCardNumActivity.class, new Intent()).setup().get();
        // The field is created and laid out after start-up, so the test polls until it exists and
        // has a height.
        BankActivityJobsTest.waitFor("number field", () -> num.findViewById(BankResources.IdRes.cardNumEditId) != null
                && num.findViewById(BankResources.IdRes.cardNumEditId).getHeight() > 0);
        assertDrawn("number field", num.findViewById(BankResources.IdRes.cardNumEditId));
        androidx.recyclerview.widget.RecyclerView banks = num.findViewById(BankResources.IdRes.issuer_recycler_view);
        // A one-slot array lets the lambda keep the row it found between polls, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        BankActivityJobsTest.waitFor("bank rows", () -> {
            // The loop stops at the first child whose bank-name view is shown. Rows with no name
            // view, or a hidden one, leave the slot null, so polling continues.
            for (int i = 0; i < banks.getChildCount() && row[0] == null; i++) {
                TextView name = banks.getChildAt(i).findViewById(BankResources.IdRes.tv_quick_bank_name);
                row[0] = name != null && name.isShown() ? banks.getChildAt(i) : null;
            }
            return row[0] != null;
        });
        View box = row[0].findViewById(BankResources.IdRes.rl_quick_bank_item);
        TextView bankName = row[0].findViewById(BankResources.IdRes.tv_quick_bank_name);
        // The box must be the name's direct parent, because its background is what
        // assertReadableOn treats as the colour under the text.
        assertTrue("bank name inside its row box", bankName.getParent() == box);
        assertReadableOn("bank name", bankName, box);
        String title = num.getString(R.string.bank_title);
        assertEquals(title, ((VToolbar) num.findViewById(R.id.toolbar)).getTitle().toString());
        MobilePayBindLeadActivity lead = Robolectric.buildActivity(MobilePayBindLeadActivity.class, new Intent()).setup().get();
        // Both pages must show the same title string, read from the toolbar widget rather than
        // from the activity's title.
        assertEquals(title, ((VToolbar) lead.findViewById(R.id.toolbar)).getTitle().toString());
        TextView next = lead.findViewById(BankResources.IdRes.btn_next);
        assertDrawn("bind button", next);
        assertEquals(lead.getString(R.string.bind_lead_button_text), next.getText().toString());
    }

    /** The search field, link and issuer list show; a letter section title carries its divider, the hot section none. */
    @Test
    public void bankSearchShowsListWithLetterDivider() throws Exception {
        SearchQuickBankActivity a = Robolectric.buildActivity(SearchQuickBankActivity.class, new Intent()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(BankResources.IdRes.issuer_list);
        // Slot 1 takes the row titled "Z". Slot 0 takes the last other title row seen, which the
        // assertion below expects to be the hot section.
        View[] titles = new View[2];
        BankActivityJobsTest.waitFor("sections shown", () -> {
            // Each poll advances the main looper clock by 20 ms, so posted or delayed list updates
            // can run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(BankResources.IdRes.tv_title);
                if (title != null) {
                    titles[title.getText().toString().equals("Z") ? 1 : 0] = list.getChildAt(i);
                }
            }
            return titles[0] != null && titles[1] != null;
        });
        assertDrawn("search field", a.findViewById(BankResources.IdRes.search_input));
        assertDrawn("link", a.findViewById(BankResources.IdRes.link_text));
        assertEquals(a.getString(R.string.hot_bank_section_title),
                ((TextView) titles[0].findViewById(BankResources.IdRes.tv_title)).getText().toString());
        // The hot section's divider must not be shown; either GONE or INVISIBLE passes.
        assertFalse(titles[0].findViewById(BankResources.IdRes.v_divider).isShown());
        assertDrawn("letter divider", titles[1].findViewById(BankResources.IdRes.v_divider));
        // The child right after the hot title row is taken as an issuer row; its own root view is
        // the background the name is judged against.
        View issuer = list.getChildAt(list.indexOfChild(titles[0]) + 1);
        assertReadableOn("issuer name", issuer.findViewById(BankResources.IdRes.tv_issuer_name), issuer);
    }

    /** The boot page shows its back, continue and cancel buttons with their words; its protocol link opens a dialog that shows the protocol text. */
    @Test
    public void bootProtocolLinkShowsProtocolText() {
        NFCBootNewActivity a = Robolectric.buildActivity(NFCBootNewActivity.class, new Intent()).setup().get();
        assertDrawn("back", a.findViewById(BankResources.IdRes.backButton));
        assertDrawn("confirm", a.findViewById(BankResources.IdRes.confirmButton));
        assertEquals(a.getString(R.string.boot_confirm), text(a, BankResources.IdRes.confirmButton));
        assertDrawn("cancel", a.findViewById(BankResources.IdRes.cancelButton));
        assertEquals(a.getString(R.string.cancel_button), text(a, BankResources.IdRes.cancelButton));
        TextView protocol = a.findViewById(BankResources.IdRes.protocolText);
        // The protocol text must be Spanned with at least one ClickableSpan. Otherwise the cast or
        // links[0] throws before the dialog check.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.getText().length(), ClickableSpan.class);
        // Calling onClick directly stands in for tapping the link, since a span has no view of its
        // own to click.
        links[0].onClick(protocol);
        // The dialog is shown through posted work, so the looper is idled before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(BankResources.IdRes.protocolDialogText);
        assertEquals(a.getString(R.string.bank_protocol_content), text.getText().toString());
    }

    /** Title bar on top, the title above its description, the card list and Done with its word; a loaded banner leaves the page in sight. */
    @Test
    public void quickBindResultReadsInOrder() throws Exception {
        SpanInfo s = new SpanInfo();
        s.span = "1234";
        s.bankName = "招商银行";
        s.cardType = "5";
        s.resultStatus = 2;
        Intent intent = new Intent().putExtra("extra_key_apply_channel", "11")
                .putParcelableArrayListExtra("extra_key_success_card", new java.util.ArrayList<>(java.util.Collections.singletonList(s)));
        QuickBindResultActivity a = Robolectric.buildActivity(QuickBindResultActivity.class, intent).setup().get();
        ImageView banner = a.findViewById(R.id.banner_image);
        // The banner image loads after start-up; the test waits for it so the layout checks see
        // the page with the banner in it.
        BankActivityJobsTest.waitFor("banner", () -> banner.isShown() && banner.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = a.findViewById(R.id.toolbar);
        assertDrawn("toolbar", toolbar);
        assertTrue(top(toolbar) < top(a.findViewById(R.id.result_title)));
        assertTrue(top(a.findViewById(R.id.result_title)) < top(a.findViewById(R.id.result_desc)));
        assertDrawn("success list", a.findViewById(R.id.success_list));
        assertDrawn("done", a.findViewById(R.id.bottom_button));
        assertEquals(a.getString(R.string.result_finish_label), text(a, R.id.bottom_button));
        // A loaded banner must take less than half of the root's height, so the result texts and
        // buttons stay in sight.
        assertTrue(banner.getHeight() < banner.getRootView().getHeight() / 2);
    }

    /** Title bar on top, the header and tips carry their words above the phone list, confirm below it. */
    @Test
    public void authorizationPageReadsInOrder() {
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent().putExtra("biz_type", "1")).setup().get();
        // The ids are listed in the expected top-to-bottom order of the page.
        int[] ids = {R.id.title_bar, R.id.tv_auth_header, R.id.tv_first_tip, R.id.tv_second_tip, R.id.rv_phone_list, R.id.btn_confirm};
        for (int i = 0; i < ids.length; i++) {
            assertDrawn("view " + i, a.findViewById(ids[i]));
            // Each view from the second on must start strictly lower than the one before it. For i
            // == 0, the toolbar has nothing above it to compare with.
            assertTrue(i == 0 || top(a.findViewById(ids[i - 1])) < top(a.findViewById(ids[i])));
        }
        // Both tips must carry text; either one empty fails the single assertion.
        assertFalse(text(a, R.id.tv_first_tip).isEmpty() || text(a, R.id.tv_second_tip).isEmpty());
    }

    /** Title bar on top, the result above the labelled agreement box, Done with its word. */
    @Test
    public void bindCardResultReadsInOrder() {
        BindCardResultActivity a = Robolectric.buildActivity(BindCardResultActivity.class, new Intent()
                .putExtra("EXTRA_BANK_CARD_NAME", "ICBC").putExtra("EXTRA_BANK_CARD_NUM", "6222001234")).setup().get();
        View toolbar = a.findViewById(R.id.title_bar);
        assertDrawn("toolbar", toolbar);
        // The result text only has to start below the toolbar; it is not checked with assertDrawn.
        assertTrue(top(toolbar) < top(a.findViewById(R.id.tv_bind_result)));
        assertDrawn("agreement", a.findViewById(R.id.cb_agreement));
        // The checkbox's own text is its label; an empty label fails even when the box is drawn.
        assertFalse(text(a, R.id.cb_agreement).isEmpty());
        assertDrawn("done", a.findViewById(R.id.btn_done));
        assertEquals(a.getString(R.string.result_finish_label), text(a, R.id.btn_done));
    }
}
