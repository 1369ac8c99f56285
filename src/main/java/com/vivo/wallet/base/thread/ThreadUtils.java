package com.vivo.wallet.base.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread (at once when already there) or after a delay. */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMainDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
