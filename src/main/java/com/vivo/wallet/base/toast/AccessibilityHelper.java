/*
 * Gives a view the accessibility class name through AccessibilityUtils.setClassName.
 */
package com.vivo.wallet.base.toast;

import android.view.View;

public class AccessibilityHelper {
    public static void setClassName(View view, String className) {
        AccessibilityUtils.setClassName(view, className);
    }
}
