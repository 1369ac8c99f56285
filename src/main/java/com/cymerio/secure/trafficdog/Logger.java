/*
 * Records this process's log lines to a file for a limited window after a broadcast reports excess
 * data usage. The constructor registers a receiver that only accepts broadcasts from holders of
 * the given permission. While idle, the excess-record action makes startLogging ask a content
 * provider for a file path on a background executor. It then builds a queue, an entry pool, a
 * writer thread and a one-shot timer that calls finish after the record time. log() queues entries
 * only while recording, and finish, run by the timer or a date change, queues a final marker and
 * resets to idle. state is 0 when idle, 1 while starting or finishing, and 2 while recording.
 */
package com.cymerio.secure.trafficdog;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import executor.TaskExecutor;

public class Logger {
    private static final String TAG = "Logger";
    private static final String IGNORED_TAG_PREFIX = "traffic_dog";
    /**
     * Caps entries per recording; every message and every stack line counts as one, and finish
     * resets the count.
     */
    private static final int MAX_ENTRY_COUNT = 10000;
    private static final int MAX_ENTRY_POOL_COUNT = 100;
    /**
     * 300000 ms is five minutes, used when the broadcast carries no record time.
     */
    private static final long DEFAULT_RECORD_TIME_MILLIS = 300000L;
    private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
    private static final String ACTION_DATA_USAGE_EXCESS_RECORD = "com.cymerio.secure.action.DATA_USAGE_EXCESS_RECORD";
    private static final String EXTRA_OCCURRED_TIME_MILLIS = "occurred_time_millis";
    private static final String EXTRA_RECORD_TIME_MILLIS = "record_time_millis";
    private static final String PERMISSION = "com.cymerio.secure.datamonitorprovider.permission";
    private static final String AUTHORITY_DATA_MONITOR = "content://com.cymerio.secure.datamonitor";
    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String METHOD_NEW_FILE = "method_traffic_dog_new_file";
    private static final String CALL_STATUS_STATE = "call_status_state";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String FILE_NAME_DELIMITER = "@";
    private static final String FILE_NAME_DELIMITER_2 = "_";
    private static final String FILE_NAME_SUFFIX = ".info";
    private static final String STACKS_DELIMITER = "\n";

    private final Application application;
    private final int pid = android.os.Process.myPid();
    /**
     * Volatile because it is read and written from log callers, the receiver, the executor task
     * and the timer thread.
     */
    private volatile int state = 0;
    private LogWriter writer;
    private BlockingQueue<LogEntry> logQueue;
    private LogEntryPool entryPool;
    private int entryCount = 0;
    private Timer timer;

    public Logger(Application application) {
        this.application = application;
        registerReceivers();
    }

    /**
     * Fills a pooled entry and queues it for the writer; the queue is unbounded, so put does not
     * wait for space.
     */
    private void appendEntry(long timeMillis, String module, String tag, String message) {
        try {
            // Counted before the entry is obtained, so an append that then fails still uses up
            // part of the cap.
            entryCount++;
            LogEntry entry = entryPool.obtain();
            entry.setTimeMillis(timeMillis);
            entry.setModule(module);
            entry.setTag(tag);
            entry.setMessage(message);
            logQueue.put(entry);
        } catch (Exception e) {
            LogUtils.error(TAG, "append failed:" + e.getMessage());
        }
    }

    private boolean canAppend() {
        return state == 2 && application != null && entryCount < MAX_ENTRY_COUNT;
    }

    /**
     * Moving to 1 first makes canAppend false during teardown, and the final 0 makes a
     * startLogging task still waiting on the provider abort at its state check.
     */
    private void finish() {
        try {
            state = 1;
            if (timer != null) {
                timer.cancel();
            }
            timer = null;

            // Only an active recording has a queue to terminate
            if (logQueue != null) {
                // A fresh entry flagged last is queued behind any pending entries, so the writer
                // holding this queue reaches it only after them.
                LogEntry last = new LogEntry();
                last.setLast(true);
                logQueue.put(last);
            }

            // The writer received the queue and pool in its constructor, so clearing these fields
            // does not take them from it.
            writer = null;
            logQueue = null;
            entryPool = null;
            entryCount = 0;
            state = 0;
        } catch (Exception e) {
            LogUtils.error(TAG, "finish failed:" + e.getMessage());
        }
    }

    @SuppressLint("WrongConstant")
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(ACTION_DATE_CHANGED);
        filter.addAction(ACTION_DATA_USAGE_EXCESS_RECORD);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_DATE_CHANGED.equals(intent.getAction())) {
                    Logger.this.finish();
                } else if (ACTION_DATA_USAGE_EXCESS_RECORD.equals(intent.getAction())) {
                    // Broadcasts that arrive while a recording is starting or running are ignored,
                    // so a recording is not restarted.
                    if (Logger.this.state == 0) {
                        // A missing occurred time reads as 0 and a non-positive record time is
                        // rejected, so neither starts a recording.
                        long occurredTimeMills = intent.getLongExtra(EXTRA_OCCURRED_TIME_MILLIS, 0);
                        long recordTimeMillis = intent.getLongExtra(EXTRA_RECORD_TIME_MILLIS, DEFAULT_RECORD_TIME_MILLIS);
                        if (occurredTimeMills > 0 && recordTimeMillis > 0) {
                            Logger.this.startLogging(occurredTimeMills, recordTimeMillis);
                        }
                    }
                }
            }
        };
        // From Android 13 the exported flag is passed explicitly; older releases use the
        // four-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter, PERMISSION, null);
        }
    }

    /**
     * Returns the provider's path only when the result bundle's status flag is true; a null
     * bundle, a false flag or any exception gives null.
     */
    private String requestNewFile(String fileName) {
        try {
            Uri uri = Uri.parse(AUTHORITY_DATA_MONITOR);
            Bundle args = new Bundle();
            args.putString(EXTRA_FILE_NAME, fileName);
            Bundle result = application.getContentResolver().call(uri, METHOD_NEW_FILE, null, args);
            if (result != null) {
                if (result.getBoolean(CALL_STATUS_STATE)) {
                    String path = result.getString(EXTRA_FILE_PATH);
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "newFile failed:" + e.getMessage());
        }
        return null;
    }

    private void startLogging(final long occurredTimeMills, final long recordTimeMillis) {
        // Set on the receiver thread so further broadcasts are ignored while the provider call
        // runs on the executor.
        state = 1;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = application.getPackageName() + FILE_NAME_DELIMITER + occurredTimeMills + FILE_NAME_DELIMITER_2 + pid + FILE_NAME_SUFFIX;
                String path = requestNewFile(fileName);
                synchronized (Logger.class) {
                    // An empty path or a finish that ran in the meantime (state no longer 1)
                    // returns to idle without creating anything.
                    if (TextUtils.isEmpty(path) || state != 1) {
                        state = 0;
                        return;
                    }
                    // The timer fires once, recordTimeMillis after this point, and calls finish on
                    // the timer's own thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Logger.this.finish();
                        }
                    }, recordTimeMillis);
                    logQueue = new LinkedBlockingQueue<>();
                    entryPool = new LogEntryPool(MAX_ENTRY_POOL_COUNT);
                    writer = new LogWriter(path, logQueue, entryPool);
                    writer.start();
                    // Set last, so log() only sees recording after the queue, pool and writer
                    // exist.
                    state = 2;
                }
            }
        });
    }

    void log(String module, String tag, String message, Throwable throwable) {
        // Null module or tag is dropped, and any tag starting with traffic_dog is never recorded.
        if (module == null || tag == null || tag.startsWith(IGNORED_TAG_PREFIX)) {
            return;
        }

        if (canAppend()) {
            // One timestamp is shared by the message and every stack line, so they are stored with
            // the same time.
            long timeMillis = System.currentTimeMillis();
            if (!TextUtils.isEmpty(message)) {
                appendEntry(timeMillis, module, tag, message);
            }
            if (throwable != null) {
                String stacks = Log.getStackTraceString(throwable);
                // Each non-empty line becomes its own entry, so a trace of "java.lang.X:
                // boom\n\tat a.b(c)\n" adds two entries.
                String[] stackArray = stacks.split(STACKS_DELIMITER);
                for (String stack : stackArray) {
                    if (!TextUtils.isEmpty(stack)) {
                        appendEntry(timeMillis, module, tag, stack);
                    }
                }
            }
        }
    }
}
