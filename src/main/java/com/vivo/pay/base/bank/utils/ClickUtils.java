/*
 * Forwards the fast-click check for a view to BaseClickGuard.isFastClick and returns its answer
 * unchanged.
 */
package com.vivo.pay.base.bank.utils;

import android.view.View;

/** Double-tap guard; see {@link com.vivo.pay.base.bank.util.BaseClickGuard}. */
public final class ClickUtils {
    private ClickUtils() {
    }

    public static boolean isFastClick(View view) {
        return com.vivo.pay.base.bank.util.BaseClickGuard.isFastClick(view);
    }
}
