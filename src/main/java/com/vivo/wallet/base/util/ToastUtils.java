/*
 * Shows a toast from a resource id or text through the utils ToastUtils show.
 */
package com.vivo.wallet.base.util;

public class ToastUtils {
    public static void show(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void show(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }
}
