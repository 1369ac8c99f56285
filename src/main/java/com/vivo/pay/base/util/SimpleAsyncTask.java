/*
 * Runs jobs on one shared worker thread in the order they were submitted, so each job starts only
 * after every earlier one has finished.
 */
package com.vivo.pay.base.util;

import java.util.concurrent.Executor;

/**
 * Runs small jobs off the main thread, one after another.
 */
public final class SimpleAsyncTask {
    private static final SimpleAsyncTask INSTANCE = new SimpleAsyncTask();
    private final Executor serial = java.util.concurrent.Executors.newSingleThreadExecutor();

    private SimpleAsyncTask() {
    }

    public static SimpleAsyncTask getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable job) {
        // A null job is dropped here instead of reaching the executor.
        if (job != null) {
            serial.execute(job);
        }
    }
}
