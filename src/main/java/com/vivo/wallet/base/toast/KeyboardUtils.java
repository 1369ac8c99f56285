/*
 * Hides the soft keyboard by passing context and view to SoftInputUtils.
 */
package com.vivo.wallet.base.toast;

import android.content.Context;
import android.view.View;

public class KeyboardUtils {
    public static void hideKeyboard(View view, Context context) {
        SoftInputUtils.hideSoftInput(context, view);
    }
}
