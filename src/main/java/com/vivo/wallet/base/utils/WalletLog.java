/*
 * Forwards info messages to LogUtils.i and error messages to LogUtils.e.
 */
package com.vivo.wallet.base.utils;

public class WalletLog {
    public static void info(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
