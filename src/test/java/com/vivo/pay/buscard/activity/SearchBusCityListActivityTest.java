/*
 * Exercises the transit-card search screen end to end against a local backend, in a fresh process
 * for each test. Tests start the screen with a locality extra, type into its search view's edit
 * field and wait for the result list. Later tests sign in an account and tap a card's result row.
 * They then build each page the tap started from its captured intent, so the open-card page, the
 * checkout and the card list are checked in turn. Installed cards are read back from the card
 * store to confirm that a card was issued or paid for.
 */
package com.vivo.pay.buscard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import res.Ids;

/** The bus-card city/card search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBusCityListActivityTest {

    @Before
    public void setUp() throws Exception {
        // the app's database lives once per process (it caches the city list); each test is a new process
        com.vivo.wallet.Host.freshProcess();
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /**
     * Polls every 100 ms through the host helper. The label is supplied lazily.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(() -> what, Duration.ofMillis(100), condition);
    }

    /**
     * Every search screen starts with the same locality extra, so each test sees the same starting
     * city list.
     */
    private static SearchBusCityListActivity start() {
        Intent intent = new Intent().putExtra("locality", "深圳");
        return Robolectric.buildActivity(SearchBusCityListActivity.class, intent).setup().get();
    }

    /**
     * The edit field sits inside the wallet search view. Typing there runs the screen's own
     * text-change handling.
     */
    private static EditText edit(SearchBusCityListActivity a) {
        View search = a.findViewById(Ids.search_view);
        return ((com.vivo.wallet.base.component.view.vivo.WalletSearchView) search).getSearchEdit();
    }

    @Test
    public void typingCityShowsItsCardsThenTheCity() throws Exception {
        SearchBusCityListActivity a = start();
        edit(a).setText("深圳");
        RecyclerView results = a.findViewById(Ids.search_result_list);
        // Waits for the result list to be visible, have an adapter and hold at least two rows: the
        // city's cards and then the city itself.
        waitFor("search results shown", () -> results.getVisibility() == View.VISIBLE
                && results.getAdapter() != null && results.getAdapter().getItemCount() >= 2);
        // While results are shown, the city list is hidden.
        assertEquals(View.GONE, a.findViewById(Ids.bus_city_list).getVisibility());
    }

    @Test
    public void blankTextRestoresCityListAndCancelsSearch() throws Exception {
        SearchBusCityListActivity a = start();
        // Whitespace-only text. Idling 600 ms of main-looper time lets delayed work from the text
        // change run before the checks. After that the field is cleared, the city list is back and
        // the results are hidden.
        edit(a).setText("   ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", edit(a).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(Ids.bus_city_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(Ids.search_result_list).getVisibility());
    }

    /** Signs in as the seed's account, the owner of the backend's cards. */
    private static void signIn() {
        // Adds an account of the app's account type. Its openid user data is the backend seed
        // account's openId, so the screens' requests resolve to the account that owns the
        // backend's cards.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.os.Bundle user = new android.os.Bundle();
        user.putString("openid", WalletBackend.state().account.get("openId").getAsString());
        android.accounts.AccountManager.get(app).addAccountExplicitly(
                new android.accounts.Account("u10001", com.vivo.pay.base.VivoNfcPayApplication.ACCOUNT_TYPE), null, user);
    }

    /** Searches the card's name and taps its result row. */
    private static SearchBusCityListActivity tapCard(String cardName) throws Exception {
        SearchBusCityListActivity a = start();
        edit(a).setText(cardName);
        RecyclerView results = a.findViewById(Ids.search_result_list);
        // A one-element array lets the lambda hand the found row back out.
        final View[] row = new View[1];
        waitFor("result row of " + cardName, () -> {
            // Only attached children are scanned, so the row must already be laid out. Matching on
            // the card-name view skips rows that lack it, such as city rows.
            for (int i = 0; i < results.getChildCount(); i++) {
                android.widget.TextView name = results.getChildAt(i).findViewById(com.vivo.pay.buscard.R.id.buscard_search_card_name);
                if (name != null && cardName.equals(name.getText().toString())) {
                    row[0] = results.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // Advances the main looper two seconds so that work posted after the results appear has
        // run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row[0].performClick();
        return a;
    }

    /**
     * A card the user hasn't opens the open-card page by its route, which issues it (no fee, no top-up)
     * and keeps it on the phone; searched again, the card opens the card list by its route, which lists it.
     */
    @Test
    public void cardNotOwnedIsIssuedThenListed() throws Exception {
        // Routes are registered and the account is signed in before any tap, because the tapped
        // row opens its page by route.
        com.vivo.wallet.Host.registerRoutes();
        signIn();
        String aid = "A00000063201010510009156000014A2";
        SearchBusCityListActivity search = tapCard("上海交通卡");
        // The first tap is on a card that is not yet installed. It starts the open-card page with
        // the card's AID and the issue-only flag set.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(OpenCardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(aid, open.getStringExtra("aid"));
        assertTrue(open.getBooleanExtra("key_only_issue_card", false));

        // Builds the page from the captured intent, as the system would launch it.
        OpenCardActivity page = Robolectric.buildActivity(OpenCardActivity.class, open).setup().get();
        // In issue-only mode the top-up is hidden. Confirming issues the card and finishes the
        // page, leaving exactly this AID in the card store.
        assertEquals(View.GONE, page.findViewById(com.vivo.pay.buscard.R.id.buscard_open_card_topup).getVisibility());
        page.findViewById(com.vivo.pay.buscard.R.id.buscard_open_card_confirm).performClick();
        waitFor("card issued", page::isFinishing);
        assertEquals(1, com.vivo.pay.base.buscard.db.BusCardStore.getInstalledCards().size());
        assertEquals(aid, com.vivo.pay.base.buscard.db.BusCardStore.getInstalledCards().get(0).aid);

        // Searching the same card again now starts the card list instead, because the card is
        // installed.
        SearchBusCityListActivity again = tapCard("上海交通卡");
        Intent list = shadowOf(again).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(aid, list.getStringExtra("aid"));
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, list).setup().get();
        RecyclerView rows = cards.findViewById(com.vivo.pay.buscard.R.id.buscard_card_list);
        // Polls until exactly one row is attached. That row's text1 must be the card name.
        waitFor("card listed", () -> rows.getChildCount() == 1);
        assertEquals("上海交通卡", ((android.widget.TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        com.vivo.wallet.Host.settle();
    }

    /** A card with a fee is paid through the checkout counter (UnionPay); without the UnionPay plugin nothing is paid and no card is issued. */
    @Test
    public void cardWithFeeStaysUnissuedUnpaid() throws Exception {
        com.vivo.wallet.Host.registerRoutes();
        signIn();
        // Index 1 of the seed's busCards must be the card searched by name below. A fee of 2000
        // shows on the checkout as "20.00", so fees are kept in hundredths.
        WalletBackend.state().seed.getAsJsonArray("busCards").get(1).getAsJsonObject().addProperty("openCardFee", 2000);
        SearchBusCityListActivity search = tapCard("上海交通卡");
        OpenCardActivity page = Robolectric.buildActivity(OpenCardActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        page.findViewById(com.vivo.pay.buscard.R.id.buscard_open_card_confirm).performClick();
        // When the card has a fee, confirming opens the checkout dialog fragment tagged "checkout"
        // instead of issuing the card.
        waitFor("checkout shown", () -> page.getSupportFragmentManager().findFragmentByTag("checkout") != null);
        android.app.Dialog checkout = ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("checkout")).getDialog();
        assertEquals("20.00", ((android.widget.TextView) checkout.findViewById(com.vivo.pay.buscard.BusCardResourceIds.BusCardViewIds.amount))
                .getText().toString());
        checkout.findViewById(com.vivo.pay.buscard.BusCardResourceIds.BusCardViewIds.confirmButton).performClick();
        // After the checkout is confirmed, the missing-plugin toast appears. The card store stays
        // empty and the page stays open.
        String missing = page.getString(com.vivo.wallet.pay.R.string.pay_unionpay_missing);
        waitFor("UnionPay missing", () -> missing.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(com.vivo.pay.base.buscard.db.BusCardStore.getInstalledCards().isEmpty());
        assertTrue(!page.isFinishing());
        com.vivo.wallet.Host.settle();
    }

    /** The open-card page is recreated while the user pays; the paid card is still installed once payment succeeds. */
    @Test
    public void paidCardIsInstalledAfterPageRecreatedDuringPayment() throws Exception {
        com.vivo.wallet.Host.registerRoutes();
        signIn();
        WalletBackend.state().seed.getAsJsonArray("busCards").get(1).getAsJsonObject().addProperty("openCardFee", 2000);
        SearchBusCityListActivity search = tapCard("上海交通卡");
        org.robolectric.android.controller.ActivityController<OpenCardActivity> controller =
                Robolectric.buildActivity(OpenCardActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        OpenCardActivity page = controller.get();
        page.findViewById(com.vivo.pay.buscard.R.id.buscard_open_card_confirm).performClick();
        waitFor("checkout shown", () -> page.getSupportFragmentManager().findFragmentByTag("checkout") != null);
        // Locks the shared backend state while marking each order paid, so the backend sees the
        // whole order map change at once.
        synchronized (WalletBackend.state()) {
            WalletBackend.state().orders.values().forEach(order -> order.addProperty("paid", true));
        }
        // Recreating destroys the page and builds a new instance. The payment result, with request
        // code 10 and pay_result "success", is then delivered to that new instance.
        controller.recreate();
        OpenCardActivity recreated = controller.get();
        recreated.onActivityResult(10, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // The recreated page must still install the paid card and finish, leaving exactly one card
        // in the store.
        waitFor("card installed", recreated::isFinishing);
        assertEquals(1, com.vivo.pay.base.buscard.db.BusCardStore.getInstalledCards().size());
        com.vivo.wallet.Host.settle();
    }
}
