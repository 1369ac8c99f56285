package com.vivo.wallet.bookkeep.chart;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the chart's frame loops (scroll easing) one after another on a background thread. */
public class ChartAnimationManager {
    private static volatile ChartAnimationManager sInstance;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "chart-animation");
        thread.setDaemon(true);
        return thread;
    });

    public static ChartAnimationManager getInstance() {
        if (sInstance == null) {
            synchronized (ChartAnimationManager.class) {
                if (sInstance == null) {
                    sInstance = new ChartAnimationManager();
                }
            }
        }
        return sInstance;
    }

    /** Runs the task after the delay in milliseconds. */
    public void execute(Runnable task, long delayMillis) {
        executor.schedule(task, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }
}
