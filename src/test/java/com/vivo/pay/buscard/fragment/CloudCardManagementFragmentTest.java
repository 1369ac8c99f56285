/*
 * Drives the cloud-card activity against a local backend in a fresh process for each test, waiting
 * for its list to load before acting. Tests tap a row's shift-in or delete button and follow the
 * started intents through the shift-in and open-card pages. Another test clears the backend's
 * cloud cards to check the empty state. The installed-card store and the view tree are read back
 * for the checks.
 */
package com.vivo.pay.buscard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.buscard.R;
import com.vivo.pay.buscard.activity.CloudCardActivity;
import com.vivo.pay.buscard.activity.OpenCardActivity;
import com.vivo.pay.buscard.activity.ShiftInActivity;
import com.vivo.pay.buscard.BusCardResourceIds;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The cloud transit cards, shifted onto this phone or deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudCardManagementFragmentTest {

    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.vivo.wallet.Host.waitFor(() -> what, Duration.ofMillis(100), condition);
    }

    /**
     * Waits until the list exists, has an adapter holding items and has at least one attached
     * child, so getChildAt(0) is a laid-out row.
     */
    private static RecyclerView listOf(CloudCardActivity a) throws InterruptedException {
        waitFor("cloud list loaded", () -> {
            RecyclerView l = a.findViewById(BusCardResourceIds.BusCardViewIds.recyclerView);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0 && l.getChildCount() > 0;
        });
        return a.findViewById(BusCardResourceIds.BusCardViewIds.recyclerView);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The shift-in page's confirm opens the open-card page by its route, which installs the cloud card here. */
    @Test
    public void tappingCloudCardStartsShiftIn() throws Exception {
        // Routes are registered before the tap, because the shift-in confirm opens the open-card
        // page by route.
        com.vivo.wallet.Host.registerRoutes();
        CloudCardActivity a = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
        RecyclerView list = listOf(a);
        // past the fast-click window of an earlier tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(0).findViewById(R.id.buscard_cloud_card_shift_in).performClick();
        final Intent[] next = new Intent[1];
        // Peeking leaves the intent queued. The assignment inside the lambda keeps it for the
        // checks below.
        waitFor("shift-in started", () -> (next[0] = shadowOf(a).peekNextStartedActivity()) != null);
        assertEquals(ShiftInActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("A00000063201010510009156000014A1", next[0].getStringExtra("aid"));

        ShiftInActivity shiftIn = Robolectric.buildActivity(ShiftInActivity.class, next[0]).setup().get();
        assertEquals("余额上限：1000.00元", // the seed card's balanceLimit 100000 fen
                ((android.widget.TextView) shiftIn.findViewById(R.id.buscard_shift_limit)).getText().toString());
        shiftIn.findViewById(R.id.buscard_shift_confirm).performClick();
        // The shift-in confirm starts the open-card page with the shift-in flag set.
        Intent open = shadowOf(shiftIn).getNextStartedActivity();
        assertEquals(OpenCardActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("key_is_shift_in", false));
        OpenCardActivity page = Robolectric.buildActivity(OpenCardActivity.class, open).setup().get();
        page.findViewById(R.id.buscard_open_card_confirm).performClick();
        // Confirming there installs the card and finishes the page. The store's first card then
        // carries the number seeded for the cloud card.
        waitFor("card installed", page::isFinishing);
        assertEquals("1000123456", com.vivo.pay.base.buscard.db.BusCardStore.getInstalledCards().get(0).cardNo);
    }

    @Test
    public void deletingCloudCardRemovesItsRow() throws Exception {
        CloudCardActivity a = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
        RecyclerView list = listOf(a);
        // The count is taken before the tap. Deleting must lower it by exactly one.
        int before = list.getAdapter().getItemCount();
        list.getChildAt(0).findViewById(R.id.buscard_cloud_card_delete).performClick();
        waitFor("row removed", () -> list.getAdapter().getItemCount() == before - 1);
    }

    /** With cards listed the add tip shows and the "no cloud cards" text does not; with none, that text shows. */
    @Test
    public void emptyTextShowsOnlyForEmptyList() throws Exception {
        CloudCardActivity a = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
        listOf(a);
        String empty = a.getString(R.string.buscard_cloud_card_empty);
        assertTrue(a.findViewById(BusCardResourceIds.BusCardViewIds.addCardTextView).isShown());
        assertFalse(shownText(a.getWindow().getDecorView(), empty));

        // Clears the backend's cloud cards, then builds a new activity, because the first one has
        // already loaded its list.
        WalletBackend.state().cloudCards.clear();
        CloudCardActivity none = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
        waitFor("empty text shown", () -> shownText(none.getWindow().getDecorView(), empty));
    }

    /**
     * Searches the view tree depth first for a shown TextView whose text matches exactly. isShown
     * requires the view and each of its ancestors to be visible. contentEquals compares the
     * characters, so styled text still matches.
     */
    private static boolean shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shownText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
