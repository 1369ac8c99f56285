/*
 * Forwards focus and soft-keyboard calls to the network package's KeyboardUtils without changing
 * their arguments, so pages in this package share one implementation.
 */
package com.vivo.pay.bank.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** Same helpers as {@link com.vivo.pay.bank.network.KeyboardUtils}. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Varargs let a page clear several fields in one call; the array is passed on as it is.
     */
    public static void clearFocus(EditText... edits) {
        com.vivo.pay.bank.network.KeyboardUtils.clearFocus(edits);
    }

    public static void requestFocus(EditText edit) {
        com.vivo.pay.bank.network.KeyboardUtils.requestFocus(edit);
    }

    public static void showKeyboard(EditText edit) {
        com.vivo.pay.bank.network.KeyboardUtils.showKeyboard(edit);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        com.vivo.pay.bank.network.KeyboardUtils.hideSoftKeyboard(context, view);
    }
}
