/*
 * Tells whether an activity runs in multi-window mode. A null activity counts as not in that mode.
 */
package com.vivo.wallet.base.utils;

import android.app.Activity;

public class WindowModeUtils {
    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
