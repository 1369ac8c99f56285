/*
 * Adds long-named logging methods on top of LogUtils, each calling the inherited short method.
 * Every message therefore gets the "Wallet." tag prefix.
 */
package com.vivo.wallet.base.toast;

import com.vivo.wallet.base.utils.LogUtils;

/** Another name of the wallet logger, with its long method names. */
public class WalletLogger extends LogUtils {
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        w(tag, msg, e);
    }

    /**
     * error and logError are the same call, logging at error level with the throwable's stack
     * trace.
     */
    public static void error(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }
}
