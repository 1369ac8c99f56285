/*
 * Forwards status bar calls from the toast package unchanged to the utils StatusBarUtils.
 */
package com.vivo.wallet.base.toast;

import android.app.Activity;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        com.vivo.wallet.base.utils.StatusBarUtils.setStatusBarColor(activity, color, darkIcons);
    }

    /**
     * Same call as setStatusBarColor: both names reach the one utils method with the same
     * arguments.
     */
    public static void setColor(Activity activity, int color, boolean darkIcons) {
        com.vivo.wallet.base.utils.StatusBarUtils.setStatusBarColor(activity, color, darkIcons);
    }

    public static void setTransparentStatusBar(Activity activity) {
        com.vivo.wallet.base.utils.StatusBarUtils.setTransparentStatusBar(activity);
    }

    public static void applyStatusBar(Activity activity) {
        com.vivo.wallet.base.utils.StatusBarUtils.applyStatusBar(activity);
    }
}
