package com.vivo.pay.bank.util;

/** Same helpers as {@link com.vivo.pay.bank.network.AccessibilityHelper}. */
public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    /** Masks an id or card number for display, keeping its first and last character. */
    public static String maskText(String text) {
        return com.vivo.pay.bank.network.ClickDebouncer.maskIdCard(text);
    }
}
