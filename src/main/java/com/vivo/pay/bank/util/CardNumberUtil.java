/*
 * Formats card numbers for display by regrouping their characters into blocks of four.
 */
package com.vivo.pay.bank.util;

import android.text.TextUtils;

/** Card number display. */
public final class CardNumberUtil {

    private CardNumberUtil() {
    }

    /** Groups a card number in blocks of four: "6222 0200 1234 5678". */
    public static String formatCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        // Removing existing spaces first means an already grouped number comes out unchanged.
        String digits = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before indexes 4, 8, 12 and so on; for example, 11 digits come out as
            // groups of 4, 4 and 3.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
