/*
 * Forwards to the network package's ClickDebouncer without change: installing click debouncing on
 * an activity, checking for rapid clicks and validating card numbers.
 */
package com.vivo.pay.bank.util;

import android.app.Activity;
import android.view.View;

/** Same helpers as {@link com.vivo.pay.bank.network.ClickDebouncer}. */
public final class ClickDebouncer {

    private ClickDebouncer() {
    }

    public static void install(Activity activity) {
        com.vivo.pay.bank.network.ClickDebouncer.install(activity);
    }

    public static boolean isRapidClick(View view) {
        return com.vivo.pay.bank.network.ClickDebouncer.isRapidClick(view);
    }

    public static boolean isValidCardNumber(String number) {
        return com.vivo.pay.bank.network.ClickDebouncer.isValidCardNumber(number);
    }
}
