package com.vivo.pay.bank.util;

import android.widget.TextView;

import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.ClickDebouncer;

/** Phone number display of the phone picker. */
public final class BankAppUtils {

    private BankAppUtils() {
    }

    /** "13812345678" becomes "138 1234 5678". */
    public static String formatPhoneNumber(String phone) {
        String p = ClickDebouncer.formatPhoneNumber(phone);
        if (p.length() != 11) {
            return p;
        }
        return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
    }

    /** Description of the title a screen reader speaks: masked digits read out, digits one by one. */
    public static String buildContentDescription(TextView view, String title) {
        return AccessibilityHelper.formatNumberDescription(AccessibilityHelper.toReadableText(title));
    }
}
