/*
 * Robolectric tests that attach InstalledCardListFragment to a bare FragmentActivity and check how
 * it reacts to the door cards held in WalletBackend's state. With one card the pager has one page
 * and the indicator is invisible. With no cards the host finishes. Each test polls the main looper
 * until the expected state shows up or 30 seconds pass, and then asserts.
 */
package com.vivo.pay.mifare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.pay.mifare.R;
import com.vivo.wallet.Host;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The installed door-card fragment in its host shows the cards the server lists. */
@RunWith(RobolectricTestRunner.class)
public class InstalledCardListFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Routes are registered before the backend starts, and the backend is stopped after every
        // test so each test starts from fresh state.
        Host.registerRoutes();
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    @Test
    public void singleCardShowsOnePageWithoutIndicator() throws Exception {
        // The aid is read from the backend's first card, so the fragment is pointed at a card the
        // backend actually lists.
        String aid = WalletBackend.state().mifareCards.get(0).get("aid").getAsString();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InstalledCardListFragment f = InstalledCardListFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("aid", aid);
        args.putString("cardStatus", "");
        f.setArguments(args);
        // commitNow runs the transaction synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ViewPager2 pager = f.getView().findViewById(R.id.cardPager);
        long end = System.currentTimeMillis() + 30_000;
        // Idling the main looper and sleeping 20 ms lets posted work run between checks. If the
        // deadline passes first, the assertions below fail on whatever state was reached.
        while ((pager.getAdapter() == null || pager.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This is checked before the page count, so a host that closed fails with a clear message
        // instead of a count mismatch.
        assertFalse("the host stays open", host.isFinishing());
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.page_indicator).getVisibility());
    }

    @Test
    public void emptyListClosesHost() throws Exception {
        // The shared backend list is emptied before the host is built, so the fragment sees no
        // cards from its first request.
        WalletBackend.state().mifareCards.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InstalledCardListFragment f = InstalledCardListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        long end = System.currentTimeMillis() + 30_000;
        // The loop ends as soon as the host starts finishing. The assertion only fails if 30
        // seconds pass without that.
        while (!host.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(host.isFinishing());
    }
}
