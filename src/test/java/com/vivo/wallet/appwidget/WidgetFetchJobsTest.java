/*
 * Runs WidgetJobIntentService.onHandleWork directly, the call JobIntentService makes for each
 * queued job, with WalletBackend started around each test. For each component type it compares
 * Robolectric's recorded broadcasts with WidgetUpdateHelper's cached response.
 */
package com.vivo.wallet.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.vivo.wallet.appwidget.helper.WidgetUpdateHelper;
import com.vivo.wallet.backend.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The widget data fetch service as JobIntentService runs it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFetchJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WalletBackend.start();
    }

    @After
    public void tearDown() {
        WalletBackend.stop();
    }

    /** Type "2" goes to the month 2x2 widget; an unknown type sends nothing but is still cached. */
    @Test
    public void fetchServiceSendsToTheTypesWidgetOnly() {
        WidgetJobIntentService service = Robolectric.buildService(WidgetJobIntentService.class).create().get();
        // Broadcasts are counted from this baseline, so only the ones sent by the two calls below
        // are checked.
        int before = shadowOf(app).getBroadcastIntents().size();
        service.onHandleWork(new Intent().putExtra("component_type", "2"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(before + 1, sent.size());
        // The one new broadcast is addressed to WidgetMonthTwoByTwo by class name.
        assertEquals(WidgetMonthTwoByTwo.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        assertNotNull(WidgetUpdateHelper.getCachedResponse("2"));

        // Type "9" matches no widget, so the count stays at before + 1. Yet getCachedResponse("9")
        // is still filled, so caching happens even when no broadcast is sent.
        service.onHandleWork(new Intent().putExtra("component_type", "9"));
        assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());
        assertNotNull(WidgetUpdateHelper.getCachedResponse("9"));
    }
}
