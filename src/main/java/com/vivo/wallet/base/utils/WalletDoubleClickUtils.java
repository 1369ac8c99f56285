/*
 * Treats a double click as whatever ClickUtils.isFastClick reports.
 */
package com.vivo.wallet.base.utils;

public class WalletDoubleClickUtils {
    public static boolean isDoubleClick() {
        return ClickUtils.isFastClick();
    }
}
