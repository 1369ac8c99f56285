package com.vivo.wallet.bookkeep.utils;

/** Bill-page logger name; writes through {@link BookKeepLog}. */
public class BillLogger {
    public static void log(String tag, String msg) {
        BookKeepLog.i(tag, msg);
    }
}
