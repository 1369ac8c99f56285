package com.vivo.wallet.bookkeep.utils;

import com.vivo.wallet.base.utils.LogUtils;

/** Bill-page logger name; writes through the wallet logger. */
public class BillLogger {
    public static void log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
