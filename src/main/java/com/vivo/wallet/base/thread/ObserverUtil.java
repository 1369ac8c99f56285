package com.vivo.wallet.base.thread;

public class ObserverUtil {
    /** Runs {@code task} on a background thread after {@code delayMs} ms. */
    public static void executeDelayed(final Runnable task, int delayMs) {
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                WalletExecutors.BACKGROUND.execute(task);
            }
        }, delayMs);
    }
}
