package com.vivo.pay.base.common.util;

/**
 * Another name of the module logger; see {@link LogUtil}.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void v(String tag, Object msg) {
        LogUtil.v(tag, msg);
    }

    public static void d(String tag, Object msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, Object msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, Object msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }
}
