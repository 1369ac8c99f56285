/*
 * Same 500 ms per-id repeat check as ButtonClickFilter, via ClickUtils.
 */
package com.vivo.wallet.base.utils;

public class ItemClickUtils {
    public static boolean isFastClick(int id) {
        return ClickUtils.isFastClick(id);
    }
}
