package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.utils.LogUtils;

/** Settings-page logger name; writes through the wallet logger. */
public class BookkeepLogger {
    public static void log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
