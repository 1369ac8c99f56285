package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.utils.LogUtils;

/** Logger name of the bookkeeping module; writes through the wallet logger. */
public class BookKeepLog {
    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
