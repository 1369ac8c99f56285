/*
 * Forwards the double-tap check and the scaled bitmap decoding to the util-package click guard.
 */
package com.vivo.pay.base.bank.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** The click guard under its utils-package name; see {@link com.vivo.pay.base.bank.util.BaseClickGuard}. */
public final class BaseClickGuard {
    private BaseClickGuard() {
    }

    /**
     * Uses the util class's static last view and tap time, so taps checked through either class
     * count against each other.
     */
    public static boolean isFastClick(View view) {
        return com.vivo.pay.base.bank.util.BaseClickGuard.isFastClick(view);
    }

    public static Bitmap decodeScaledBitmap(Context context, int resId, float width, float height) {
        return com.vivo.pay.base.bank.util.BaseClickGuard.decodeScaledBitmap(context, resId, width, height);
    }
}
