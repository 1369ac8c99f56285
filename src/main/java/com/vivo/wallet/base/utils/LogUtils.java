/*
 * Writes to the Android log with every tag prefixed by "Wallet.". Each message goes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.vivo.wallet.base.utils;

import android.util.Log;

/** The wallet's logger: every other logger name of the app writes through this one. */
public class LogUtils {
    /**
     * A tag "Pay" is logged as "Wallet.Pay".
     */
    private static final String PREFIX = "Wallet.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(PREFIX + tag, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(msg), e);
    }

    /**
     * log is an info-level alias, and error and logException below are error-level aliases.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }
}
