package com.vivo.pay.base.bank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Guards against double taps, and sizes for the cashier sheet and the pay-code logo.
 */
public final class BaseClickGuard {
    /** Taps on the same view closer than this are ignored. */
    public static final long MIN_CLICK_INTERVAL_MS = 500L;
    /** The cashier sheet is never wider than this, in dp. */
    private static final int MAX_CONTENT_WIDTH_DP = 480;

    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    private BaseClickGuard() {
    }

    /** True when this tap follows the last tap on the same view too closely. */
    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
            lastViewId = id;
        }
        return fast;
    }

    /** The width of the cashier content: the screen width, at most 480 dp. */
    public static int getContentWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int max = (int) (MAX_CONTENT_WIDTH_DP * dm.density);
        return Math.min(dm.widthPixels, max);
    }

    /** Decodes a drawable resource scaled to width x height pixels; null when it is no bitmap. */
    public static Bitmap decodeScaledBitmap(Context context, int resId, float width, float height) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, Math.round(width), Math.round(height), true);
    }
}
