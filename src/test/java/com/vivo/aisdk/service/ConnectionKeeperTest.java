/*
 * Checks that AbsConnection retries a refused bindService on the main looper with delays, and
 * stops retrying once it is connected. A subclass counts the calls to connect. The test advances
 * the looper clock in steps, and the service is made resolvable but unbindable so that every
 * attempt fails.
 */
package com.vivo.aisdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectionKeeperTest {
    private static final String PKG = "com.example.aiengine";
    private static final String ACTION = "com.example.aiengine.action.AWARENESS";

    /**
     * Names the package and action to bind and counts each connect call, while the real connect
     * still runs.
     */
    private static final class EngineConnection extends AbsConnection {
        int attempts;

        EngineConnection() {
            super(Looper.getMainLooper());
        }

        @Override
        public String getDefaultPackage() {
            return PKG;
        }

        @Override
        public String getDefaultAction() {
            return ACTION;
        }

        @Override
        public int connect(String action, String pkg) {
            attempts++;
            return super.connect(action, pkg);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void refusedBindIsRetriedWithBackOffUntilConnected() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(PKG, PKG + ".AwarenessService");
        // The service gets an intent filter for the action so it resolves, and
        // declareActionUnbindable makes Robolectric refuse the bind, so each attempt fails until a
        // connection is reported by hand.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
        shadowOf(app).declareActionUnbindable(ACTION);

        EngineConnection connection = new EngineConnection();
        connection.attach(app);
        connection.bind();
        // idle(0) runs what bind posted for now: the first attempt.
        idle(0);
        assertEquals(1, connection.attempts);
        // Clock points: nothing more by 199 ms, the second attempt at exactly 200 ms, the third
        // after 200 and by 700, and the fourth after 700 and by 1700.
        idle(199);
        assertEquals(1, connection.attempts);
        idle(1);
        assertEquals(2, connection.attempts);
        idle(500);
        assertEquals(3, connection.attempts);
        idle(1000);
        assertEquals(4, connection.attempts);

        // Reporting a connection directly ends the failures; a further minute of clock time with
        // the count still at 4 shows that no retry runs after that, and isConnected reads true.
        connection.onServiceConnected(service, new Binder());
        idle(60_000);
        assertEquals(4, connection.attempts);
        assertTrue(connection.isConnected());
    }
}
