/*
 * Holds two shared executors: a growing pool of background threads and an executor that runs work
 * on the main thread.
 */
package com.vivo.wallet.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The wallet's shared thread pools. */
public class WalletExecutors {
    /**
     * A cached pool creates threads as needed and reuses idle ones. Its threads are daemons named
     * wallet-bg-1, wallet-bg-2 and so on.
     */
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wallet-bg-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Runs a command inline when the caller is already on the main thread; otherwise it is posted
     * there.
     */
    public static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadUtils.runOnMain(command);
        }
    };
}
