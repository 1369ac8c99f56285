/*
 * Forwards text and resource-id toasts to ToastUtils, which shows them at short duration.
 */
package com.vivo.wallet.base.utils;

public class WalletToastUtils {
    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }

    public static void showToastRes(int resId) {
        ToastUtils.showToastRes(resId);
    }
}
