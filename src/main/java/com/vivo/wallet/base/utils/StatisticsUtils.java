/*
 * Both methods hand the text to ToastUtils.showToast, so error messages and normal messages look
 * the same.
 */
package com.vivo.wallet.base.utils;

public class StatisticsUtils {
    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }

    public static void showErrorToast(String text) {
        ToastUtils.showToast(text);
    }
}
