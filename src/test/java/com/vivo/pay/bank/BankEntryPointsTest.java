/*
 * Checks two entry points of the bank module. EseInitializeReceiver, registered on
 * LocalBroadcastManager for the eSE init action, turns each broadcast, and also a null intent,
 * into a BankInitEvent on the default EventBus. The event's flag is 1 when the init result extra
 * is true and 0 when the extra is absent. The data-binding mapper is probed for its BR names,
 * layout ids, binders and dependencies. setUp registers the collector and the receiver and
 * tearDown unregisters both, because both buses are process-wide singletons shared by every test.
 */
package com.vivo.pay.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.pay.bank.event.BankInitEvent;
import com.vivo.pay.base.bank.tsm.TsmServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 2: the eSE-init result receiver and the module's data-binding mapper. */
@RunWith(RobolectricTestRunner.class)
public class BankEntryPointsTest {

    public static class Events {
        final List<BankInitEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(BankInitEvent event) {
            received.add(event);
        }
    }

    private final Events events = new Events();
    private final EseInitializeReceiver receiver = new EseInitializeReceiver();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(events);
        // Registered as CommonVerifyActivity.initEseIfNeeded registers it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.bank.samsung.ese.init");
        // The same receiver instance is registered here and unregistered in tearDown.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(events);
    }

    private void send(Intent intent) {
        // LocalBroadcastManager delivers on the main looper, so idling it runs onReceive before
        // the asserts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eseInitBroadcastPostsItsResult() {
        // As TsmServiceManager.init sends it.
        send(new Intent(TsmServiceManager.ACTION_ESE_INIT).putExtra(TsmServiceManager.EXTRA_INIT_RESULT, true));
        // With no result extra the event is still posted, with flag 0.
        send(new Intent(TsmServiceManager.ACTION_ESE_INIT));
        assertEquals(2, events.received.size());
        assertEquals(1, events.received.get(0).flag);
        assertEquals(0, events.received.get(1).flag);
    }

    @Test
    public void nullIntentStillPostsFailure() {
        // Calling onReceive directly needs no idling: EventBus delivers to a default-mode
        // subscriber on the posting thread, so the event is already recorded.
        receiver.onReceive(app, null);
        assertEquals(1, events.received.size());
        assertEquals(0, events.received.get(0).flag);
    }

    @Test
    public void mapperNamesItsBrIdsAndBindsNoLayout() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // BR id 2 maps to userName while id 5 has no name; unknown or null layout tags give 0, and
        // layout id 1 gives no binder.
        assertEquals("userName", mapper.convertBrIdToString(2));
        assertNull(mapper.convertBrIdToString(5));
        assertEquals(0, mapper.getLayoutId("layout/x_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertNull(mapper.getDataBinder(null, new android.view.View[0], 1));
        // Four dependent mappers are collected.
        assertEquals(4, mapper.collectDependencies().size());
    }
}
