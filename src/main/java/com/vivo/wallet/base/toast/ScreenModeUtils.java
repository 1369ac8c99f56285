/*
 * Reports whether the activity behind a context is in multi-window mode, unwrapping ContextWrapper
 * layers until it finds one; without an Activity it returns false.
 */
package com.vivo.wallet.base.toast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ScreenModeUtils {
    public static boolean isMultiWindowMode(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).isInMultiWindowMode();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return false;
    }
}
