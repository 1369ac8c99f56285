/*
 * Gives the toast package many names for showing a toast, each forwarding its text or resource id
 * to the utils ToastUtils. showLong, showLongToast and showToastLong call showLong there, and
 * every other method calls plain show. Only the target method decides how the toast looks and
 * lasts; the local name does not. So showShort, showError and showMessage give exactly the toast
 * that show gives.
 */
package com.vivo.wallet.base.toast;

public class ToastUtils {
    public static void show(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    public static void show(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showRes(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showToast(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    public static void showToast(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showToastRes(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showText(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    public static void showShort(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    /**
     * No error styling is added here; the text goes to plain show.
     */
    public static void showError(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    public static void showError(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showMessage(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showMessage(String text) {
        com.vivo.wallet.base.utils.ToastUtils.show(text);
    }

    public static void showMessageRes(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.show(resId);
    }

    public static void showLong(String text) {
        com.vivo.wallet.base.utils.ToastUtils.showLong(text);
    }

    public static void showLong(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.showLong(resId);
    }

    public static void showLongToast(int resId) {
        com.vivo.wallet.base.utils.ToastUtils.showLong(resId);
    }

    public static void showLongToast(String text) {
        com.vivo.wallet.base.utils.ToastUtils.showLong(text);
    }

    public static void showToastLong(String text) {
        com.vivo.wallet.base.utils.ToastUtils.showLong(text);
    }
}
