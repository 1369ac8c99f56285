package com.vivo.wallet.bookkeep.utils;

/** Settings-page logger name; writes through {@link BookKeepLog}. */
public class BookkeepLogger {
    public static void log(String tag, String msg) {
        BookKeepLog.i(tag, msg);
    }
}
