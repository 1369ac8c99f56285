/*
 * Null-tolerant helpers that set whether a pay dialog closes when touched outside, or also on the
 * back key. setupDialog and show only apply the outside-touch setting; neither displays the
 * dialog.
 */
package com.vivo.pay.base.common.os;

import android.app.Dialog;

/**
 * Touch behaviour of the pay dialogs: whether a tap outside (and back, for setCancelable) closes
 * them.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void configureDialog(Dialog dialog, boolean cancelOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public static void setupDialog(Dialog dialog, boolean cancelOnTouchOutside) {
        configureDialog(dialog, cancelOnTouchOutside);
    }

    public static void show(Dialog dialog, boolean cancelOnTouchOutside) {
        configureDialog(dialog, cancelOnTouchOutside);
    }

    /**
     * One flag controls both closing paths, so a non-cancelable dialog also ignores outside taps.
     */
    public static void setCancelable(Dialog dialog, boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }
}
