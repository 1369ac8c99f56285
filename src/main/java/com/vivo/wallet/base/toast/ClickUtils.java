/*
 * Forwards the fast-click checks, with or without an id, to the utils package's ClickUtils.
 */
package com.vivo.wallet.base.toast;

public class ClickUtils {
    public static boolean isFastClick() {
        return com.vivo.wallet.base.utils.ClickUtils.isFastClick();
    }

    public static boolean isFastClick(int id) {
        return com.vivo.wallet.base.utils.ClickUtils.isFastClick(id);
    }
}
