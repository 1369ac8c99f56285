package com.vivo.wallet.base.toast;

import com.vivo.wallet.base.utils.LogUtils;

public class WalletLogger {
    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        LogUtils.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        LogUtils.e(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        LogUtils.e(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        LogUtils.e(tag, msg, e);
    }
}
