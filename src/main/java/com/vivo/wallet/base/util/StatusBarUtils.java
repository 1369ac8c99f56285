/*
 * Forwards status bar color and icon-shade settings unchanged to the utils StatusBarUtils.
 */
package com.vivo.wallet.base.util;

import android.app.Activity;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        com.vivo.wallet.base.utils.StatusBarUtils.setStatusBarColor(activity, color, darkIcons);
    }
}
