/*
 * True when the same id was tapped under 500 ms ago, via ClickUtils.
 */
package com.vivo.wallet.base.utils;

public class ButtonClickFilter {
    public static boolean isFastClick(int id) {
        return ClickUtils.isFastClick(id);
    }
}
