/*
 * Keeps one lazily made scheduler whose single HandlerThread runs posted tasks one at a time, so
 * tasks never overlap and a long task delays those due after it.
 */
package common;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs delayed background tasks on one worker thread. */
public class TaskScheduler {
    private static volatile TaskScheduler sInstance;
    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("wallet-task-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskScheduler getInstance() {
        // Double-checked locking: the volatile field makes the fully built scheduler visible to
        // other threads.
        if (sInstance == null) {
            synchronized (TaskScheduler.class) {
                if (sInstance == null) {
                    sInstance = new TaskScheduler();
                }
            }
        }
        return sInstance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
