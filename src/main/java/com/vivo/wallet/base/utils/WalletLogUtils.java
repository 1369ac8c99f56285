/*
 * Forwards each log call to LogUtils.d with the same tag and message.
 */
package com.vivo.wallet.base.utils;

public class WalletLogUtils {
    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
