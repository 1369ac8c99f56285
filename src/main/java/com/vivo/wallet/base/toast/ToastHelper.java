package com.vivo.wallet.base.toast;

import android.content.Context;

/** Whether the screen is large enough (smallest width 600 dp) for the wide layouts. */
public class ToastHelper {
    public static boolean isSupported(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
