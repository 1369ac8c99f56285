package com.vivo.pay.base.common.util;

import android.util.Log;

/**
 * The pay module's logger: every line goes to logcat under "VivoPay." + tag. The other logger names
 * of the module (LogUtils, Logger, AppLogger) extend this class and add nothing.
 */
public class LogUtil {
    private static final String PREFIX = "VivoPay.";

    protected LogUtil() {
    }

    private static String tag(String tag) {
        return PREFIX + (tag == null ? "" : tag);
    }

    private static String msg(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(String tag, Object msg) {
        Log.v(tag(tag), msg(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag(tag), msg(msg), tr);
    }
}
