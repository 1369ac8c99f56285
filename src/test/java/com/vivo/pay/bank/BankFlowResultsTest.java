/*
 * Runs the bank flows end to end under Robolectric against the in-process WalletBackend, whose
 * state the tests seed and read. Each test builds an activity from an intent and waits with
 * Host.waitFor for asynchronous answers. It then checks the next activity started, that activity's
 * extras or the rows of a laid-out RecyclerView. Pages that a flow opens for a result are built
 * from the captured intent, and their result is fed back by hand. The one shared field is home,
 * which tearDown destroys after Host.settle and before WalletBackend.stop, so no card home
 * outlives its test.
 */
package com.vivo.pay.bank;

import static com.vivo.wallet.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vivo.pay.bank.activity.BankCardListActivity;
import com.vivo.pay.bank.activity.CommonVerifyActivity;
import com.vivo.pay.bank.activity.InputBankCardInfoActivity;
import com.vivo.pay.bank.activity.MobilePayBindLeadActivity;
import com.vivo.pay.bank.activity.MobilePayWebActivity;
import com.vivo.pay.bank.activity.OtpChallengeActivity;
import com.vivo.pay.bank.activity.QuickBindCardActivity;
import com.vivo.pay.bank.activity.QuickBindResultActivity;
import com.vivo.pay.bank.activity.QuickLoadingActivity;
import com.vivo.pay.bank.activity.VerifySmsCodeActivity;
import com.vivo.pay.bank.holder.BankCardBannerViewHolder;
import com.vivo.pay.bank.holder.CloudBankViewHolder;
import com.vivo.pay.bank.model.TokenApplyQueryViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.BackendState;
import com.vivo.wallet.backend.WalletBackend;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Bank flows run from their start to the result the server's data gives: quick bind, card home, SMS code, bind lead. */
@RunWith(RobolectricTestRunner.class)
public class BankFlowResultsTest {
    /** The card home a test opened: it listens for refreshes until it is destroyed. */
    private ActivityController<BankCardListActivity> home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // ARouter starts context-less routes from the application it was first set up with: this run's one
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Settling first lets pending answers finish while the card home still exists; the home is
        // then paused, stopped and destroyed in lifecycle order, which ends its refresh listening
        // before the backend stops.
        Host.settle();
        if (home != null) {
            home.pause().stop().destroy();
        }
        WalletBackend.stop();
    }

    /** Records the bind events posted. */
    public static class BindEvents {
        /**
         * Every BindCardEvent posted while registered, in order; a test picks out the one whose
         * type it needs.
         */
        final List<BindCardEvent> seen = new ArrayList<>();

        @Subscribe
        public void onBind(BindCardEvent e) {
            seen.add(e);
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Delegates to Host.waitFor; the text names what was awaited.
        com.vivo.wallet.Host.waitFor(what, condition);
    }

    private static void layOut(View v) {
        // Exact 1080x3000 specs give a fixed screen-sized box; RecyclerView adds child rows only
        // during layout, so the tests call this before reading getChildAt, and again on each poll.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 3000);
    }

    /** A card a quick bind applies for: its bank and tail, and its encrypted data (the backend's stand-in reads the number's digits). */
    private static SpanInfo span(String pan) {
        SpanInfo s = new SpanInfo();
        // The last four characters become the tail, so a number ending in 7890 gives "7890"; a
        // number shorter than four characters would make substring throw.
        s.span = pan.substring(pan.length() - 4);
        s.bankName = "中国工商银行";
        s.cardType = "5";
        s.encryptedData = pan;
        return s;
    }

    private static QuickLoadingActivity quickLoading(SpanInfo... spans) {
        // putParcelableArrayListExtra takes an ArrayList, so the varargs are copied into one; the
        // channel extra is always "11" here.
        ArrayList<SpanInfo> list = new ArrayList<>(java.util.Arrays.asList(spans));
        return Robolectric.buildActivity(QuickLoadingActivity.class, new Intent()
                .putParcelableArrayListExtra("extra_key_checked_bank", list)
                .putExtra("extra_key_apply_channel", "11")).setup().get();
    }

    /** The code page the loading page opened: the user types the code the bank sent and confirms; the page answers. */
    private static SpanInfo enterSentCode(Activity loading) throws Exception {
        // Waits until the page has started an activity for a result, which is how the code page is
        // opened.
        waitFor("code page opened", () -> shadowOf(loading).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(loading).getNextStartedActivityForResult().intent;
        // Takes the same start out of the plain list too, so a later peekNextStartedActivity in
        // the caller sees the result page and not this code page.
        shadowOf(loading).getNextStartedActivity(); // the same start, in the list of all starts
        assertEquals(OtpChallengeActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so the page reads the same otpData extra that the
        // opening page sent.
        OtpChallengeActivity page = Robolectric.buildActivity(OtpChallengeActivity.class, open).setup().get();
        // the page sends the card a new code as it opens: the user types the SMS that came last, once it has come
        TokenApplyQueryViewModel sender = ViewModelProviders.of(page).get(TokenApplyQueryViewModel.class);
        // Integer.valueOf(2).equals avoids unboxing a null LiveData value; typing only after
        // status 2 means the code read is the one this page just had sent.
        waitFor("code sent", () -> Integer.valueOf(2).equals(sender.getOtpStatus().getValue()));
        ((EditText) page.findViewById(BankResources.IdRes.otp_input)).setText(WalletBackend.lastSmsCode());
        tap(page.findViewById(BankResources.IdRes.bottom_button));
        // Robolectric does not pass results between separately built activities, so the page's
        // result code and intent are handed to the opener's onActivityResult by hand.
        shadowOf(loading).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The card the page was opened for, read from its opening intent; its span is that card's
        // tail.
        return open.getParcelableExtra("otpData");
    }

    /** The right code for the first card goes on to the second card's code page, and both cards end bound. */
    @Test
    public void quickBindRightCodeGoesOnToNextCard() throws Exception {
        QuickLoadingActivity loading = quickLoading(span("6222021234567890"), span("6217001234561111"));
        // The loading page opens one code page per card, in list order: 7890 first, then 1111 once
        // the first page's result is in.
        assertEquals("7890", enterSentCode(loading).span);
        assertEquals("1111", enterSentCode(loading).span);
        waitFor("result page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent result = shadowOf(loading).getNextStartedActivity();
        assertEquals(QuickBindResultActivity.class.getName(), result.getComponent().getClassName());
        // Both cards end in the success list and none end in the failure list.
        assertEquals(2, result.getParcelableArrayListExtra("extra_key_success_card").size());
        assertEquals(0, result.getParcelableArrayListExtra("extra_key_failure_card").size());
    }

    private static String text(View row, int id) {
        // Reads the text of a TextView found by id inside one row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The authorised account's union cards are listed with their bank and tail; Next and the
     * code the bank sent bind both, and the result page lists them so.
     */
    @Test
    public void unionCardsQuickBindWithTheirCode() throws Exception {
        // Borrows another test class's device setup, then marks the seeded account as authorised
        // so that its union cards are listed.
        com.vivo.pay.bank.fragment.BankCardFormsJobsTest.payReadyDevice();
        WalletBackend.state().account.addProperty("authorizationStatus", "1");
        QuickBindCardActivity bind = Robolectric.buildActivity(QuickBindCardActivity.class,
                new Intent().putExtra("extra_key_hjbk_card_type", "02")).setup().get();
        RecyclerView cards = bind.findViewById(BankResources.IdRes.cardList);
        // Polls until the list shows both of the account's cards.
        waitFor("union cards", () -> cards.getChildCount() == 2);
        // The first row joins the bank name with the card kind, and writes the tail after the tail
        // label.
        assertEquals("中国工商银行 信用卡", text(cards.getChildAt(0), BankResources.IdRes.tv_bank_name));
        assertEquals("尾号7890", text(cards.getChildAt(0), BankResources.IdRes.tv_card_span));
        tap(bind.findViewById(BankResources.IdRes.nextButton));
        // Unlike the loading page, this flow takes one code page for both cards: a single entered
        // code leads to a result with two successes.
        enterSentCode(bind);
        waitFor("result page", () -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent open = shadowOf(bind).getNextStartedActivity();
        assertEquals(2, open.getParcelableArrayListExtra("extra_key_success_card").size());
        QuickBindResultActivity result = Robolectric.buildActivity(QuickBindResultActivity.class, open).setup().get();
        RecyclerView bound = result.findViewById(BankResources.IdRes.success_list);
        // The decor view is laid out so that the success list has rows to read.
        layOut(result.getWindow().getDecorView());
        // Rows come in the page's own order: tail 0001 first, then 7890.
        assertEquals("尾号0001 尾号7890", text(bound.getChildAt(0), BankResources.IdRes.tv_card_span) + " "
                + text(bound.getChildAt(1), BankResources.IdRes.tv_card_span));
    }

    /** A bound card's result page and BindCardEvent(3) carry the server's ref id of the card. */
    @Test
    public void quickBindResultCarriesBoundCardRef() throws Exception {
        BindEvents events = new BindEvents();
        // Registered before the flow starts so that the type 3 event is caught; the finally block
        // unregisters it even when an assert fails, so it is not left on the default bus for other
        // tests.
        EventBus.getDefault().register(events);
        try {
            QuickLoadingActivity loading = quickLoading(span("6222021234567890"));
            enterSentCode(loading);
            waitFor("result page", () -> shadowOf(loading).peekNextStartedActivity() != null);
            Intent result = shadowOf(loading).getNextStartedActivity();
            assertEquals(QuickBindResultActivity.class.getName(), result.getComponent().getClassName());
            String ref = null;
            // Finds the ref id the backend gave the card with this number; if several cards
            // matched, the last one would win.
            for (JsonObject c : WalletBackend.state().cards) {
                if ("6222021234567890".equals(c.get("pan").getAsString())) {
                    ref = c.get("virtualCardRefId").getAsString();
                }
            }
            assertNotNull(ref);
            ArrayList<SpanInfo> bound = result.getParcelableArrayListExtra("extra_key_success_card");
            assertEquals(ref, bound.get(0).virtualCardRefId);
            BindCardEvent event = null;
            // Keeps the last type 3 event seen.
            for (BindCardEvent e : events.seen) {
                if (e.type == 3) {
                    event = e;
                }
            }
            assertNotNull(event);
            assertEquals(ref, event.virtualCardRefId);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** The card home shows the server's banners for this phone in the special area below the card. */
    @Test
    public void cardHomeShowsServerBanners() throws Exception {
        Intent intent = new Intent().putExtra("activity_type", "3").putExtra("source", "wallet");
        // visible() attaches the window, so the later layouts and banner rows can run.
        home = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().visible();
        BankCardListActivity a = home.get();
        waitFor("card list", () -> a.findViewById(BankResources.IdRes.recyclerView) != null);
        RecyclerView list = a.findViewById(BankResources.IdRes.recyclerView);
        // Each poll lays the list out again, because banner rows appear as child views only after
        // a layout; index 1 is the first row below the card.
        waitFor("banner row", () -> {
            layOut(list);
            return list.getChildCount() > 1
                    && list.getChildViewHolder(list.getChildAt(1)) instanceof BankCardBannerViewHolder;
        });
    }

    /**
     * The card home opened on the second card, refreshed after the server holds only one cloud card,
     * opens on that card and lists it as a cloud module row.
     */
    @Test
    public void cardHomeRefreshToOneCloudCardShowsItsModule() throws Exception {
        BackendState server = WalletBackend.state();
        // A second card with a card status of "1" is added to the backend, and its cardAcctNo goes
        // in the aid extra so that the home opens on it.
        JsonObject second = server.newCard("6217001234561111", "5", "13800001234");
        second.addProperty("vivopayCardStatus", "1");
        server.cards.add(second);
        Intent intent = new Intent().putExtra("activity_type", "3").putExtra("source", "wallet")
                .putExtra("aid", second.get("cardAcctNo").getAsString());
        home = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().visible();
        BankCardListActivity a = home.get();
        // Waits until the adapter's first BankCardData, read through the private cards field,
        // reports open index 1, which is the second card.
        waitFor("two cards", () -> {
            RecyclerView list = a.findViewById(BankResources.IdRes.recyclerView);
            return list != null && list.getAdapter().getItemCount() > 0
                    && ((com.vivo.pay.base.bank.bean.BankCardData) readCards(list).get(0)).getOpenIndex() == 1;
        });
        RecyclerView list = a.findViewById(BankResources.IdRes.recyclerView);
        layOut(list);

        // both cards move to another phone: the server lists the one left as a cloud card of the account
        server.cards.clear();
        JsonObject cloud = server.newCard("6253301234567890", "10", "13800001234");
        cloud.addProperty("dataType", NfcBankCardInfo.DATA_TYPE_CLOUD);
        server.cards.add(cloud);
        // Posting BindCardEvent(1) makes the open card home reload from the backend, which now
        // holds one cloud card.
        EventBus.getDefault().post(new BindCardEvent(1));
        waitFor("cloud module row", () -> {
            layOut(list);
            return list.getChildCount() > 1 && list.getChildViewHolder(list.getChildAt(1)) instanceof CloudBankViewHolder;
        });
        View module = list.getChildAt(1);
        // The module row shows the bank name, and the number text built from the cloud_card_number
        // resource with tail 7890.
        assertEquals("中国工商银行", ((TextView) module.findViewById(BankResources.IdRes.tv_cloud_card_name)).getText().toString());
        assertEquals(a.getString(BankResources.StringRes.cloud_card_number, "7890"),
                ((TextView) module.findViewById(BankResources.IdRes.tv_cloud_card_number)).getText().toString());
    }

    /** The card home opened on the one cloud card keeps its module row once every answer is in. */
    @Test
    public void cardHomeOpenedOnOneCloudCardShowsItsModule() throws Exception {
        // Marking the seeded card as cloud makes the home open on its only card as a cloud card.
        WalletBackend.state().cards.get(0).addProperty("dataType", NfcBankCardInfo.DATA_TYPE_CLOUD);
        Intent intent = new Intent().putExtra("activity_type", "3").putExtra("source", "wallet");
        home = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().visible();
        waitFor("card list", () -> home.get().findViewById(BankResources.IdRes.recyclerView) != null);
        Host.settle(); // the card list and the banners have answered
        RecyclerView list = home.get().findViewById(BankResources.IdRes.recyclerView);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idle(); // the pager's report of its open card
        // A second layout picks up the row change that the pager's report made after the first
        // layout.
        layOut(list);
        assertTrue(list.getChildViewHolder(list.getChildAt(1)) instanceof CloudBankViewHolder);
    }

    /** The card home opened on the one cloud card, its module row laid out. */
    private View openOnOneCloudCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC is present and switched on before the home is built, so the home starts with NFC
        // available.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        WalletBackend.state().cards.get(0).addProperty("dataType", NfcBankCardInfo.DATA_TYPE_CLOUD);
        Intent intent = new Intent().putExtra("activity_type", "3").putExtra("source", "wallet");
        home = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().visible();
        waitFor("card list", () -> home.get().findViewById(BankResources.IdRes.recyclerView) != null);
        RecyclerView list = home.get().findViewById(BankResources.IdRes.recyclerView);
        Host.settle(); // the card list and the banners have answered
        // Polls with a fresh layout each time until row 1 is the cloud module.
        waitFor("cloud module row", () -> {
            layOut(list);
            return list.getChildCount() > 1 && list.getChildViewHolder(list.getChildAt(1)) instanceof CloudBankViewHolder;
        });
        return list.getChildAt(1);
    }

    /** 迁入本机 on the one cloud card runs the pre-bind checks, which end on the card's form. */
    @Test
    public void cardHomeCloudCardMoveInEndsOnItsForm() throws Exception {
        View module = openOnOneCloudCard();
        // The move-in action starts the pre-bind checks page directly from the home.
        tap(module.findViewById(BankResources.IdRes.tv_cloud_card_action));
        Intent verify = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CommonVerifyActivity.class.getName(), verify.getComponent().getClassName());

        // The checks run in a separately built page made from the captured intent; they end by
        // starting the card form and finishing themselves.
        CommonVerifyActivity checks = Robolectric.buildActivity(CommonVerifyActivity.class, verify).setup().get();
        waitFor("card form", () -> shadowOf(checks).peekNextStartedActivity() != null);
        Intent form = shadowOf(checks).getNextStartedActivity();
        assertEquals(InputBankCardInfoActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the card's CheckBinResult, which carries the full card number the
        // backend holds.
        CheckBinResult card = form.getParcelableExtra("EXTRA_KEY_NORMAL_BIND");
        assertEquals("6222020200112233445", card.cardNumber);
        assertTrue(checks.isFinishing());
        InputBankCardInfoActivity page = Robolectric.buildActivity(InputBankCardInfoActivity.class, form).setup().get();
        com.vivo.wallet.Host.settle();
        // After settling, the form shows that number's last four digits, 3445, after the tail
        // label.
        assertEquals("尾号 3445", text(page.getWindow().getDecorView(), BankResources.IdRes.bank_num));
    }

    /** A cloud card the server no longer holds: the checks show its error and close. */
    @Test
    public void cardHomeCloudCardGoneFromServerShowsItsError() throws Exception {
        View module = openOnOneCloudCard();
        // Cleared after the module is shown and before the tap, so only the checks find that the
        // card is missing.
        WalletBackend.state().cards.clear();
        tap(module.findViewById(BankResources.IdRes.tv_cloud_card_action));
        Intent verify = shadowOf(home.get()).getNextStartedActivity();

        CommonVerifyActivity checks = Robolectric.buildActivity(CommonVerifyActivity.class, verify).setup().get();
        waitFor("checks closed", checks::isFinishing);
        // The toast carries the server's message with its code in brackets, and no page is started
        // afterwards.
        assertEquals("卡片不存在(20010)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checks).peekNextStartedActivity());
    }

    private static List<?> readCards(RecyclerView list) {
        // Reads the adapter's private cards field by reflection; the element type is unchecked, so
        // the caller casts.
        return ReflectionHelpers.getField(list.getAdapter(), "cards");
    }

    /** The SMS page of the seeded card sends its code; the code the bank sent binds it and the result page opens. */
    @Test
    public void smsCodeOfSeededCardIsSentAndAccepted() throws Exception {
        // The extras describe the seeded card: masked phone, AID, virtual card and token ref ids,
        // type, bank name and tail.
        Intent intent = new Intent()
                .putExtra("EXTRA_BANK_CARD_PHONE_NUM_MASK", "138****1234")
                .putExtra("EXTRA_BANK_CARD_AID", "A000000333010101")
                .putExtra("EXTRA_VIRTUAL_CARD_REF_ID", "VCR000001")
                .putExtra("extra_key_qr_token_id", "QRT000001")
                .putExtra("EXTRA_BANK_CARD_TYPE", "5")
                .putExtra("EXTRA_BANK_CARD_NAME", "中国工商银行")
                .putExtra("EXTRA_BANK_CARD_NUM", "3445");
        VerifySmsCodeActivity a = Robolectric.buildActivity(VerifySmsCodeActivity.class, intent).setup().get();
        // Settling lets the page's send request answer; no toast means the send did not fail, and
        // the resend control stays hidden right after it.
        Host.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(BankResources.IdRes.tv_resend).getVisibility());
        // A non-null last code shows that the backend recorded a sent code, which is then typed in
        // and submitted.
        String code = WalletBackend.lastSmsCode();
        assertNotNull(code);
        ((EditText) a.findViewById(BankResources.IdRes.et_sms_code)).setText(code);
        tap(a.findViewById(BankResources.IdRes.btn_submit));
        waitFor("result page", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(QuickBindResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tapping the second agreement of the bind lead's dialog opens that agreement's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindLeadSecondAgreementLinkOpensItsPage() throws Exception {
        // The method runs in NATIVE graphics mode so that text is really measured and the layout
        // offsets used for the tap below map to real pixel positions; the bank info extra is a
        // cloud-type card with its tail, bank and issuer id.
        NfcBankCardInfo card = new NfcBankCardInfo();
        card.cardType = "10";
        card.cardNo = "7890";
        card.bankName = "中国工商银行";
        card.bankNumber = "6253301234567890";
        card.bankIssuerId = "ICBC02";
        Intent intent = new Intent().putExtra("activity_type", "1002").putExtra("extra_key_from_vivo_pay_bind", "1")
                .putExtra("extra_key_bank_info", card);
        MobilePayBindLeadActivity a = Robolectric.buildActivity(MobilePayBindLeadActivity.class, intent).setup().get();
        // Runs the posted startup work before Next is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(a.findViewById(BankResources.IdRes.btn_next));
        // Waits until the agreements dialog is showing.
        waitFor("agreements", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d.findViewById(BankResources.IdRes.tv_agreement_content);
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        // The agreement text holds exactly two clickable links.
        assertEquals(2, links.length);
        // a tap in the middle of the second link
        int middle = (shown.getSpanStart(links[1]) + shown.getSpanEnd(links[1])) / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(middle);
        // x is the horizontal position of the character at that offset plus the total left
        // padding, and y is the middle of its line plus the total top padding; for example, a link
        // from 10 to 20 gives offset 15.
        float x = layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that the text's link
        // handling turns into a click on that span.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        // The page is started from the application, so it is read from the application's list of
        // started activities rather than the activity's.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(MobilePayWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("快捷支付服务协议", page.getStringExtra("title"));
        // The page gets the second agreement's title and a URL ending in that agreement's path.
        assertTrue(page.getStringExtra("web_url").endsWith("h5/agreement/pay.html"));
    }
}
