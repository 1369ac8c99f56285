/*
 * Checks the bookkeeping home-screen widgets through Robolectric's ShadowAppWidgetManager, with
 * WalletBackend started before each test and stopped after it. A widget placed with createWidget
 * is first drawn with zero. WidgetJobIntentService.onHandleWork is then run directly for one
 * component type, and its last recorded broadcast is handed to a new provider instance by hand.
 * The redrawn remote views are read back by id. The WidgetUpdateHelper cache is checked alongside,
 * both after a real answer and after a success broadcast that carries no data.
 */
package com.vivo.wallet.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vivo.wallet.R;
import com.vivo.wallet.backend.WalletBackend;
import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/** The bookkeeping desktop widgets: drawn from the cache, refreshed by the fetch service. */
@RunWith(RobolectricTestRunner.class)
public class BookkeepWidgetsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WalletBackend.start();
        // Today: 餐饮 35.00 and 交通 6.00 (expense 41.00); 工资 8000.00 and 餐饮 58.50 two days back.
        long now = System.currentTimeMillis();
        List<JsonObject> bills = WalletBackend.state().bills;
        for (int i = 0; i < bills.size(); i++) {
            // The first two seed bills get the current time and each later one 2 × 24 × 3,600,000
            // = 172,800,000 ms earlier, so only the first two fall on today; this relies on the
            // seed order putting 餐饮 35.00 and 交通 6.00 first.
            bills.get(i).addProperty("createTime", i < 2 ? now : now - 2 * 24 * 3600_000L);
        }
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Widgets: a placed day 2x2 widget first shows zero; the fetch service asks the server,
     * sends FETCH_SUCCESS to that provider, which redraws with today's expense; the same answer
     * again sends nothing.
     */
    @Test
    public void dayWidgetIsRedrawnWithFetchedData() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetDayTwoByTwo.class, R.layout.bookkeep_widget_2x2);
        // A freshly placed widget has no cached data yet, so its amount reads 0.00.
        assertEquals("0.00", text(widgets.getViewFor(id), R.id.bookkeep_widget_amount));

        WidgetJobIntentService service = Robolectric.buildService(WidgetJobIntentService.class).create().get();
        // Called on the test thread rather than through enqueueWork, so the fetch and its
        // broadcast finish before the next line runs.
        service.onHandleWork(new Intent().putExtra("component_type", "1"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The success broadcast is taken as the last one recorded, so nothing else may be sent
        // after it during this call.
        Intent success = sent.get(sent.size() - 1);
        assertEquals("com.vivo.wallet.action.BOOK_KEEP_WIDGET_DATA_FETCH_SUCCESS", success.getAction());
        assertEquals(WidgetDayTwoByTwo.class.getName(), success.getComponent().getClassName());

        // The recorded broadcast goes straight to a new WidgetDayTwoByTwo, so the redraw happens
        // within this call; 41.00 is 35.00 + 6.00, today's two expenses.
        new WidgetDayTwoByTwo().onReceive(app, success);
        assertEquals("41.00", text(widgets.getViewFor(id), R.id.bookkeep_widget_amount));
        assertNotNull(WidgetUpdateHelper.loadCachedData("1"));

        // A second fetch with an unchanged server answer must add no broadcast, so the count is
        // taken just before it.
        int count = shadowOf(app).getBroadcastIntents().size();
        service.onHandleWork(new Intent().putExtra("component_type", "1"));
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
    }

    /** Error path: a FETCH_SUCCESS without data draws zero amounts and does not crash the receiver. */
    @Test
    public void fetchSuccessWithoutDataDrawsZero() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MonthHistogramWidget.class, R.layout.bookkeep_widget_histogram);
        // The intent carries the success action but no extras and no target component, so the
        // provider has to cope with the missing data.
        new MonthHistogramWidget().onReceive(app,
                new Intent("com.vivo.wallet.action.BOOK_KEEP_WIDGET_DATA_FETCH_SUCCESS"));
        // Drains the main looper in case the redraw is posted rather than done inside onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", text(widgets.getViewFor(id), R.id.bookkeep_widget_amount));
        // This receive leaves nothing cached under type "4".
        assertNull(WidgetUpdateHelper.loadCachedData("4"));
    }
}
