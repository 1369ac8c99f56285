package com.vivo.wallet.base.toast;

import android.app.Activity;

import com.vivo.wallet.base.utils.StatusBarUtils;

/** Content under the status bar, the bar painted with {@code color}. */
public class TransparentStatusBar {
    public static void apply(Activity activity, int color) {
        StatusBarUtils.setTransparentStatusBar(activity);
        StatusBarUtils.setStatusBarColor(activity, color, true);
    }
}
