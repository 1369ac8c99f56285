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

/** J1: the bus-card city/card search. */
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

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static SearchBusCityListActivity start() {
        Intent intent = new Intent().putExtra("locality", "深圳");
        return Robolectric.buildActivity(SearchBusCityListActivity.class, intent).setup().get();
    }

    private static EditText edit(SearchBusCityListActivity a) {
        View search = a.findViewById(Ids.search_view);
        return ((com.vivo.wallet.base.component.view.vivo.WalletSearchView2) search).getSearchEdit();
    }

    @Test
    public void typingCityShowsItsCardsThenTheCity() throws Exception {
        SearchBusCityListActivity a = start();
        edit(a).setText("深圳");
        RecyclerView results = a.findViewById(Ids.search_result_list);
        waitFor("search results shown", () -> results.getVisibility() == View.VISIBLE
                && results.getAdapter() != null && results.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, a.findViewById(Ids.bus_city_list).getVisibility());
    }

    @Test
    public void blankTextRestoresCityListAndCancelsSearch() throws Exception {
        SearchBusCityListActivity a = start();
        edit(a).setText("   ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", edit(a).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(Ids.bus_city_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(Ids.search_result_list).getVisibility());
    }
}
