package com.vivo.pay.base.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts of the bank pages. The server gives amounts in fen (1/100 yuan) as text; pages show
 * yuan with two decimals: "1234" becomes "12.34". Unreadable text gives "" (or null for a number).
 */
public final class AmountFormatter {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private AmountFormatter() {
    }

    /** The amount as given (fen), 0 when unreadable. */
    public static BigDecimal toBigDecimal(String amount) {
        try {
            return TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** An amount in fen as yuan; null when empty or unreadable. */
    public static BigDecimal parseAmount(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return null;
        }
        try {
            return new BigDecimal(fen.trim()).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Yuan with two decimals ("12.30"); "" for null. */
    public static String formatAmount(BigDecimal yuan) {
        return yuan == null ? "" : yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount in fen as yuan text with two decimals. */
    public static String formatAmount(String fen) {
        return formatAmount(parseAmount(fen));
    }

    public static String format(String fen) {
        return formatAmount(fen);
    }

    public static String formatAmountText(String fen) {
        return formatAmount(fen);
    }

    public static String formatTotal(String fen) {
        return formatAmount(fen);
    }
}
