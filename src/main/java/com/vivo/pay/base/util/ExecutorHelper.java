package com.vivo.pay.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay module's background executor (database and file work off the main thread).
 */
public final class ExecutorHelper {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "vivo-pay-bg-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ExecutorHelper() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
