/*
 * Shows toasts with the application context. Every overload ends in show(CharSequence, int), which
 * drops empty text and shows the toast on the main thread whatever thread called it. Resource-id
 * overloads first resolve the string and skip id 0. The show, showToast and showToastRes names are
 * interchangeable short-duration entry points, and showLong is the long-duration one.
 */
package com.vivo.wallet.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.pay.base.VivoNfcPayApplication;

/** The wallet's toasts: every other toast name of the app shows through this one (on the main thread). */
public class ToastUtils {
    /**
     * Bound to the main looper so calls from background threads can hand their toast to the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text, final int duration) {
        // Null or empty text shows nothing, so callers need not check before calling.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context context = VivoNfcPayApplication.getInstance();
        // On the main thread the toast is shown at once. Otherwise it is posted and appears only
        // after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showRes(int resId, int duration) {
        // Id 0 is taken as no resource and ignored, so getString is never asked for it.
        if (resId != 0) {
            show(VivoNfcPayApplication.getInstance().getString(resId), duration);
        }
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    /**
     * showToast(String), showToast(int) and showToastRes(int) behave exactly like show(String) and
     * show(int).
     */
    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showRes(resId, Toast.LENGTH_LONG);
    }
}
