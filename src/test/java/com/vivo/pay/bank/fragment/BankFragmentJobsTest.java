/*
 * Robolectric tests that host the bank fragments in a BaseBankActivity and check their views,
 * dialogs, notifications and view-model-driven text. Each test starts after Host.freshProcess and
 * ends with WalletBackend stopped. Tests that need server data start the backend, either from its
 * default seed or from an edited copy written to a temp file. Dialogs are read through
 * ShadowDialog, which is reset just before the action under test so the latest dialog can only
 * come from that action. Work that finishes off the main thread is awaited by polling, either with
 * Host.waitFor or with an idle-and-sleep loop, before any assertion runs.
 */
package com.vivo.pay.bank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.BaseBankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The bank fragments: failure pages, the base dialog helper. */
@RunWith(RobolectricTestRunner.class)
public class BankFragmentJobsTest {

    /**
     * JUnit calls this before every test, ahead of any activity, view model or backend the test
     * body creates.
     */
    @org.junit.Before
    public void freshProcess() throws Exception {
        com.vivo.wallet.Host.freshProcess();
    }

    /**
     * Runs after every test, so a backend started by a test is stopped even when an assertion in
     * it failed.
     */
    @org.junit.After
    public void stopBackend() {
        com.vivo.wallet.backend.WalletBackend.stop();
    }


    /**
     * Drives the activity through its full setup lifecycle, then adds the fragment to the content
     * view with commitNow so the fragment's view exists when this returns. Idling the main looper
     * afterwards runs work the fragment posted while starting. The activity is returned so callers
     * can resolve strings against it or finish it.
     */
    private static BaseBankActivity host(Fragment f) {
        ActivityController<BaseBankActivity> c = Robolectric.buildActivity(BaseBankActivity.class).setup();
        BaseBankActivity a = c.get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A dialog with an icon shows the icon in icon_container and the message text. */
    @Test
    public void baseDialogWithIconShowsIconAndMessage() {
        ApplyCardFragment f = ApplyCardFragment.newInstance("x", "", "");
        host(f);
        // The icon resource is the third argument; the checks below expect the icon container made
        // visible with exactly one child view for it.
        f.showDialog("CVN2", "3 digits on back", BankResources.DrawableRes.customer_service_icon, "OK");
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        FrameLayout icons = d.findViewById(com.vivo.pay.base.common.R.id.icon_container);
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals(1, icons.getChildCount());
        TextView msg = d.findViewById(com.vivo.pay.base.common.R.id.message_text);
        assertEquals("3 digits on back", msg.getText().toString());
    }

    /** Checked mistake: a finishing activity shows no dialog. */
    @Test
    public void baseDialogOnFinishingActivityShowsNothing() {
        ApplyCardFragment f = ApplyCardFragment.newInstance("x", "", "");
        // The activity is finished before the dialog call, and ShadowDialog is reset after
        // hosting, so a null latest dialog means showErrorDialog itself put up nothing.
        host(f).finish();
        ShadowDialog.reset();
        f.showErrorDialog("t", "m", "OK");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An empty reason hides its label and value; the description and suggestion show. */
    @Test
    public void applyFailurePageHidesEmptyReason() {
        // Arguments are description, reason, suggestion: with the reason empty, the reason label
        // and value must be GONE while the description and the suggestion text show.
        ApplyCardFragment f = ApplyCardFragment.newInstance("Apply failed", "", "Call your bank");
        host(f);
        View v = f.getView();
        assertEquals("Apply failed", ((TextView) v.findViewById(R.id.failed_describe)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.failed_reason_label).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.failed_reason).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.failed_suggest).getVisibility());
        assertEquals("Call your bank", ((TextView) v.findViewById(R.id.failed_suggest)).getText().toString());
    }

    /** The message is formatted with the credit text; taps 1-2 retry, tap 3 opens customer service. */
    @Test
    public void failedPageRetriesTwiceThenOffersCustomerService() {
        Bundle b = new Bundle();
        // The bundle carries a result count of 1 under "extra_bank_result_times"; with it, the
        // first two retry taps put up no dialog and the third does.
        b.putInt("extra_bank_result_times", 1);
        FailedFragment f = FailedFragment.newInstance(b, "ICBC", "10", "1234", "Timeout");
        BaseBankActivity a = host(f);
        TextView text = f.getView().findViewById(BankResources.IdRes.failed_message_text);
        // The expected text is built from the same format resource, with the reason, the bank
        // name, the string for card type "10" and the last digits, so the check holds in any
        // locale.
        assertEquals(a.getString(BankResources.StringRes.failed_message_format, "Timeout", "ICBC",
                a.getString(BankResources.StringRes.card_type_10_text), "1234"), text.getText().toString());
        View retry = f.getView().findViewById(BankResources.IdRes.retry_button);
        // Reset before tapping, so the null check after two taps cannot be satisfied or broken by
        // a dialog from hosting.
        ShadowDialog.reset();
        retry.performClick();
        retry.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        retry.performClick();
        // The looper is idled before the check, so a dialog shown through posted work is also
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A progress chunk of 50 shows 50%, then +5% each second; a lower or null chunk is ignored. */
    @Test
    public void loadingPayProgressFollowsChunksThenTicks() {
        // The page's looping animation starts whenever its loader thread delivers it; an unpaused
        // Robolectric choreographer moves the clock a frame ahead for each of its frames, which
        // would add ticks the seconds idled here don't account for. Frames follow the clock instead.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The fragment is built directly and its view model bound before it is committed, so the
        // page observes this activity's InputBankCardInfoViewModel.
        LoadingPayFragment f = new LoadingPayFragment();
        ActivityController<BaseBankActivity> c = Robolectric.buildActivity(BaseBankActivity.class).setup();
        BaseBankActivity a = c.get();
        com.vivo.pay.bank.model.InputBankCardInfoViewModel vm = androidx.lifecycle.ViewModelProviders.of(a)
                .get(com.vivo.pay.bank.model.InputBankCardInfoViewModel.class);
        f.bindViewModel(vm, "ICBC", "5");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        TextView text = f.getView().findViewById(BankResources.IdRes.PROGRESS_TEXT);
        // setValue runs on the test thread, which is Robolectric's main looper thread, as LiveData
        // requires; the resumed fragment's observer sees it at once.
        vm.getProgressLiveData().setValue(50);
        assertEquals(a.getString(BankResources.StringRes.PROGRESS_FORMAT, 50), text.getText().toString());
        // Null and then a lower value of 20 both arrive; the text must still read 50%.
        vm.getProgressLiveData().setValue(null);
        vm.getProgressLiveData().setValue(20);
        assertEquals(a.getString(BankResources.StringRes.PROGRESS_FORMAT, 50), text.getText().toString());
        // Advancing the main clock by one second gives exactly one tick: 50 + 5 = 55.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(a.getString(BankResources.StringRes.PROGRESS_FORMAT, 55), text.getText().toString());
    }

    /** A progress value already held by the view model when the loading page binds it shows once the page's view exists. */
    @Test
    public void loadingPayShowsProgressHeldBeforeItsView() {
        LoadingPayFragment f = new LoadingPayFragment();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        com.vivo.pay.bank.model.InputBankCardInfoViewModel vm = androidx.lifecycle.ViewModelProviders.of(a)
                .get(com.vivo.pay.bank.model.InputBankCardInfoViewModel.class);
        // The progress is set before binding and before the fragment's view exists; LiveData hands
        // its latest value to an observer when it becomes active, so the page shows 50% once
        // created.
        vm.getProgressLiveData().setValue(50);
        f.bindViewModel(vm, "ICBC", "5");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        TextView text = f.getView().findViewById(BankResources.IdRes.PROGRESS_TEXT);
        assertEquals(a.getString(BankResources.StringRes.PROGRESS_FORMAT, 50), text.getText().toString());
    }

    /** An apply result posts the success notification (id 5) with the success icon, not the failed one. */
    @Test
    public void loadingPayApplyResultPostsSuccessNotification() {
        LoadingPayFragment f = new LoadingPayFragment();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        com.vivo.pay.bank.model.InputBankCardInfoViewModel vm = androidx.lifecycle.ViewModelProviders.of(a)
                .get(com.vivo.pay.bank.model.InputBankCardInfoViewModel.class);
        f.bindViewModel(vm, "ICBC", "5");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        com.vivo.pay.base.bank.http.entities.ApplyResult result = new com.vivo.pay.base.bank.http.entities.ApplyResult();
        result.mCardMetadata = new com.vivo.pay.base.bank.http.entities.CardMetadata();
        result.mCardMetadata.mLastDigits = "4321";
        // Setting an apply result whose metadata carries last digits 4321 should post a
        // notification tagged "LoadingPayFragment" with id 5.
        vm.getApplyResultLiveData().setValue(result);
        android.app.NotificationManager nm = a.getSystemService(android.app.NotificationManager.class);
        android.app.Notification n = shadowOf(nm).getNotification("LoadingPayFragment", 5);
        assertNotNull(n);
        assertEquals(com.vivo.pay.bank.R.drawable.ic_result_success, n.getSmallIcon().getResId());
        // The notification text must contain the card's last digits taken from the result set
        // above.
        assertTrue(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains("4321"));
    }

    /** Type "1002" -> next queries the agreements and shows each as a link (《name》) in the dialog. */
    @Test
    public void bindLeadNextShowsAgreementLinks() throws Exception {
        // The seed's agreement names carry their own 《》 marks, which the page adds itself.
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(com.vivo.wallet.backend.WalletBackend.SEED)), "UTF-8")).getAsJsonObject();
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("agreements")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            o.addProperty("name", o.get("name").getAsString().replace("《", "").replace("》", ""));
        }
        // The edited seed goes to a temp file removed when the JVM exits, and the backend is
        // started from that path rather than the default seed.
        java.io.File file = java.io.File.createTempFile("seed", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        com.vivo.wallet.backend.WalletBackend.start(file.getPath());
        try {
            com.vivo.pay.base.bank.bean.NfcBankCardInfo card = new com.vivo.pay.base.bank.bean.NfcBankCardInfo();
            // Activity type "1002" together with isSupportBindCard2 "2" selects the path where
            // next queries the agreements.
            card.isSupportBindCard2 = "2";
            Bundle args = new Bundle();
            args.putString("activity_type", "1002");
            args.putParcelable("extra_key_bank_info", card);
            BankBindLeadFragment f = new BankBindLeadFragment();
            f.setArguments(args);
            host(f);
            ShadowDialog.reset();
            f.getView().findViewById(BankResources.IdRes.btn_next).performClick();
            // The agreement query answers off the main thread, so this loop idles the main looper
            // every 20 ms until a dialog appears or 30 seconds pass; assertNotNull then fails if
            // none came.
            long end = System.currentTimeMillis() + 30_000;
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull(d);
            TextView content = d.findViewById(BankResources.IdRes.tv_agreement_content);
            assertTrue(content.getText().toString().contains("《快捷支付服务协议》"));
            // Each agreement name must be a ClickableSpan in the dialog text; exactly two spans
            // are expected.
            android.text.style.ClickableSpan[] links = ((android.text.Spanned) content.getText())
                    .getSpans(0, content.getText().length(), android.text.style.ClickableSpan.class);
            assertEquals(2, links.length);
        } finally {
            com.vivo.wallet.backend.WalletBackend.stop();
        }
    }

    /** The card list refresh that the bank module's first page runs, against the backend's seed: it stores the phone's card. */
    private static void storedCardFetched() throws Exception {
        // Starts the backend with its default seed, runs the card refresh, then polls until the
        // card table holds at least one row.
        com.vivo.wallet.backend.WalletBackend.start();
        com.vivo.pay.bank.network.CardSourceHelper.refreshCards();
        com.vivo.wallet.Host.waitFor("card stored", () -> com.vivo.pay.base.db.BankCardDao.getInstance().getCardCount() > 0);
    }

    /** The first row of the card list of a pay-way sheet, once the list shows its card and the add row. */
    private static View firstRow(Dialog d) throws Exception {
        // Waits for at least two children, the stored card row and the add row, so the first child
        // is a laid-out card row when it is returned.
        androidx.recyclerview.widget.RecyclerView list = d.findViewById(com.vivo.pay.bank.R.id.pay_way_list);
        com.vivo.wallet.Host.waitFor("card and add rows", () -> list.getChildCount() >= 2);
        return list.getChildAt(0);
    }

    /** The pay-way sheet lists the stored card as usable; choosing it selects it and pushes state 3 (back to the cashier). */
    @Test
    public void payWayPicksStoredCard() throws Exception {
        storedCardFetched();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        com.vivo.pay.bank.model.PayCashierViewModel vm = androidx.lifecycle.ViewModelProviders.of(a)
                .get(com.vivo.pay.bank.model.PayCashierViewModel.class);
        // The fragment gets the activity's PayCashierViewModel, so the card choice lands in the
        // same model the asserts read.
        PayWayFragment f = new PayWayFragment(vm);
        Bundle args = new Bundle();
        // The argument "pay_way_source" is set to 1 before show, so it is in place when the
        // fragment reads its arguments.
        args.putInt("pay_way_source", 1);
        f.setArguments(args);
        f.show(a.getSupportFragmentManager(), "PayWayFragment");
        shadowOf(Looper.getMainLooper()).idle();
        com.vivo.wallet.Host.tap(firstRow(f.getDialog()));
        // After the tap, the selected card must be the seed's stored card (token id "QRT000001")
        // and the state type must be 3.
        assertEquals("QRT000001", vm.getSelectedCard().getValue().qrTokenId);
        assertEquals(3, vm.getState().getValue().type);
    }

    /** No selected card and no stored card -> the row reads bind_card, pay stays off (also after a coupon update). */
    @Test
    public void cashierWithoutCardsOffersBindCard() {
        // Empties the card table first, so the cashier has no stored card to fall back on.
        com.vivo.pay.base.db.BankCardDao.getInstance().deleteAll();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        MobileCashierPayFragment f = new MobileCashierPayFragment();
        f.show(a.getSupportFragmentManager(), "MobileCashierPayFragment");
        shadowOf(Looper.getMainLooper()).idle();
        com.vivo.pay.bank.model.PayCashierViewModel vm = androidx.lifecycle.ViewModelProviders.of(a)
                .get(com.vivo.pay.bank.model.PayCashierViewModel.class);
        // The selected card is set to null and the coupon text to empty after the sheet is
        // showing, so its observers run with no card; the empty coupon text must hide the coupon
        // row.
        vm.getSelectedCard().setValue(null);
        vm.getCouponDesc().setValue("");
        Dialog d = f.getDialog();
        com.vivo.pay.bank.widget.PayCashierItemView row = d.findViewById(BankResources.IdRes.card_item);
        assertEquals(a.getString(BankResources.StringRes.bind_card), row.getContentName());
        // The pay button must stay disabled with no card, and the check follows the coupon update.
        assertTrue(!d.findViewById(BankResources.IdRes.pay_button).isEnabled());
        assertEquals(View.GONE, d.findViewById(BankResources.IdRes.coupon_item).getVisibility());
    }

    /** The order panel holds the amount, rows and pay button; a tap on the card row slides it out and the pay-way list in. */
    @Test
    public void cashierCardRowSlidesToPayWayList() throws Exception {
        storedCardFetched();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        MobileCashierPayFragment f = new MobileCashierPayFragment();
        f.show(a.getSupportFragmentManager(), "MobileCashierPayFragment");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = f.getDialog();
        android.view.ViewGroup orderPanel = d.findViewById(BankResources.IdRes.card_layout);
        android.view.ViewGroup payWays = d.findViewById(BankResources.IdRes.pay_way_layout);
        for (int id : new int[]{BankResources.IdRes.amount_text, BankResources.IdRes.card_item, BankResources.IdRes.pay_button}) {
            assertNotNull(orderPanel.findViewById(id));
        }
        assertNotNull(payWays.findViewById(R.id.pay_way_list));
        // Before the tap, the order panel sits at translation 0 and the pay-way panel is shifted
        // right, off screen.
        assertTrue(orderPanel.getTranslationX() == 0 && payWays.getTranslationX() > 0);

        com.vivo.wallet.Host.tap(d.findViewById(BankResources.IdRes.card_item));
        // Advancing the main clock by a second lets the slide animation finish: the order panel
        // ends shifted left, the pay-way panel at 0, and the back button visible.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(orderPanel.getTranslationX() < 0 && payWays.getTranslationX() == 0);
        assertEquals(View.VISIBLE, d.findViewById(BankResources.IdRes.top_back_button).getVisibility());
    }

    /** The pay-code card choice lists the stored card as usable, and tapping it hands that card to the pay-code page. */
    @Test
    public void payWayDialogPicksStoredCard() throws Exception {
        storedCardFetched();
        BaseBankActivity a = Robolectric.buildActivity(BaseBankActivity.class).setup().get();
        // A one-element array lets the anonymous callback record the chosen card, since a captured
        // local must be effectively final.
        com.vivo.pay.base.bank.bean.NfcBankCardInfo[] picked = new com.vivo.pay.base.bank.bean.NfcBankCardInfo[1];
        PayWayDialogFragment f = new PayWayDialogFragment();
        f.setCallback(new com.vivo.pay.bank.callback.CashierCallback() {
            @Override
            public void onSelectBankCard(com.vivo.pay.base.bank.bean.NfcBankCardInfo card) {
                picked[0] = card;
            }
        });
        f.show(a.getSupportFragmentManager(), "PayWayDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        com.vivo.wallet.Host.tap(firstRow(f.getDialog()));
        assertEquals("QRT000001", picked[0].qrTokenId);
    }

    /**
     * Launches InputBankCardInfoActivity with the bin result as the "EXTRA_KEY_NORMAL_BIND" extra
     * and returns the fragment it holds under "INPUT_BANK_INFO_TAG", or null if no fragment has
     * that tag.
     */
    private static Fragment cardInfoForm(com.vivo.pay.base.bank.http.entities.CheckBinResult bin) {
        com.vivo.pay.bank.activity.InputBankCardInfoActivity a = Robolectric.buildActivity(
                com.vivo.pay.bank.activity.InputBankCardInfoActivity.class,
                new android.content.Intent().putExtra("EXTRA_KEY_NORMAL_BIND", bin)).setup().get();
        return a.getSupportFragmentManager().findFragmentByTag("INPUT_BANK_INFO_TAG");
    }

    /** Expiry "2705xx" shows "05/27"; a card needing no password gets this month, 1-based. */
    @Test
    public void creditFormExpiryText() {
        com.vivo.pay.base.bank.http.entities.CheckBinResult bin = new com.vivo.pay.base.bank.http.entities.CheckBinResult();
        bin.cardType = "10";
        bin.cardNumber = "6225880011223344";
        bin.isNeedPassword = "1";
        // With a password needed, "2705xx" must show as "05/27": the first two characters go after
        // the slash and the next two before it.
        bin.expirationDate = "2705xx";
        Fragment f = cardInfoForm(bin);
        TextView validity = f.getView().findViewById(BankResources.IdRes.validityEditId);
        assertEquals("05/27", validity.getText().toString());

        // The same bin object is reused with isNeedPassword "0", and a new activity is built so
        // the form reads the changed value.
        bin.isNeedPassword = "0";
        f = cardInfoForm(bin);
        validity = f.getView().findViewById(BankResources.IdRes.validityEditId);
        // Calendar months count from 0, hence +1, and the year is cut to two digits; month index 2
        // gives "03".
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals(String.format(java.util.Locale.ROOT, "%02d/%02d", now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.YEAR) % 100), validity.getText().toString());
    }

    /** A debit card needing no PIN can go on with just the phone: next is enabled and opens the agreement. */
    @Test
    public void debitFormWithoutPinEnablesNext() {
        com.vivo.pay.base.bank.http.entities.CheckBinResult bin = new com.vivo.pay.base.bank.http.entities.CheckBinResult();
        bin.cardType = "5";
        bin.cardNumber = "6222021234567890";
        bin.isNeedPassword = "0";
        Fragment f = cardInfoForm(bin);
        View next = f.getView().findViewById(R.id.btn_next);
        ((TextView) f.getView().findViewById(R.id.et_phone)).setText("13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement);
        // The dialog text must equal the agreement format resource filled with the single
        // bank-card agreement name.
        assertEquals(f.getString(R.string.agreement_text_format, "《银行卡服务协议》"), agreement.getText().toString());
    }
}
