/*
 * Runs the logger end to end under Robolectric. A test provider, registered under the data
 * monitor's authority, answers the logger's request for a file. An excess-usage broadcast carrying
 * an occurred time starts a recording, log lines go to that file, and a date-change broadcast ends
 * the recording. The waits poll real time because the logger does its work on its own thread.
 */
package com.cymerio.secure.trafficdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /** The data-monitor app's provider: hands out a file for each recording. */
    public static class DataMonitorProvider extends ContentProvider {
        /**
         * These fields are volatile because call runs on the logger's thread while the test thread
         * polls them.
         */
        static volatile String requestedName;
        static volatile File file;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Only this method name gets an answer, with a success flag and the path to write to.
            // Any other method gets an empty bundle.
            if ("method_traffic_dog_new_file".equals(method)) {
                requestedName = extras.getString("file_name");
                file = new File(getContext().getCacheDir(), requestedName);
                result.putBoolean("call_status_state", true);
                result.putString("file_path", file.getPath());
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 30 seconds. On timeout it returns without failing, so the
        // assertions that follow report the failure.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    private static boolean recording(Logger logger) {
        try {
            // Reads the private state field by reflection. This helper treats the value 2 as
            // recording.
            java.lang.reflect.Field state = Logger.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getInt(logger) == 2;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void excessUsageBroadcastRecordsLogLinesUntilTheDayChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataMonitorProvider.class, "com.cymerio.secure.datamonitor");
        shadowOf(app).grantPermissions("com.cymerio.secure.datamonitorprovider.permission");
        Logger logger = new Logger(app);

        // A broadcast without occurred_time_millis is expected to be ignored. After the main
        // looper idles and 200 ms pass, no file has been requested.
        app.sendBroadcast(new Intent("com.cymerio.secure.action.DATA_USAGE_EXCESS_RECORD")
                .putExtra("record_time_millis", 60000L));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(null, DataMonitorProvider.requestedName);

        app.sendBroadcast(new Intent("com.cymerio.secure.action.DATA_USAGE_EXCESS_RECORD")
                .putExtra("occurred_time_millis", 1700000000000L)
                .putExtra("record_time_millis", 60000L));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> DataMonitorProvider.file != null);
        // The requested name is the package name, "@", the occurred time, "_", the process id,
        // then ".info". With pid 1234 this gives "<package>@1700000000000_1234.info".
        assertEquals(app.getPackageName() + "@1700000000000_" + android.os.Process.myPid() + ".info",
                DataMonitorProvider.requestedName);
        waitFor(() -> recording(logger)); // the file is handed over on the logger's own thread

        // Only the first of these three lines is expected in the file, formatted as module/tag:
        // message. A traffic_dog_self tag and a null module are both dropped.
        logger.log("pay", "NfcCard", "card opened", null);
        logger.log("pay", "traffic_dog_self", "own line", null);
        logger.log(null, "NfcCard", "no module", null);
        // The date change is expected to end the recording and flush the buffered line. That is
        // why the test waits for a non-empty file and pauses briefly before reading it.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        File file = DataMonitorProvider.file;
        waitFor(() -> file.length() > 0);
        Thread.sleep(100);

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("pay/NfcCard: card opened"));
        assertFalse(text.contains("own line"));
        assertFalse(text.contains("no module"));
        // Exactly one line is expected, which shows that neither dropped line was written.
        assertEquals(1, text.split("\n").length);
    }
}
