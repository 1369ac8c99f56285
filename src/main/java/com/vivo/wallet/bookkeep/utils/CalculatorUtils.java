package com.vivo.wallet.bookkeep.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic of the bill keypad: expressions of decimal operands joined by '+' and '-', with an
 * optional leading sign. Results of 9 or more integer digits are "over_the_limit".
 */
public class CalculatorUtils {
    public static final String OVER_LIMIT = "over_the_limit";
    private static final BigDecimal LIMIT = new BigDecimal("100000000");

    /** A plain number such as "12", "-3.5" or "7." (no operator after the leading sign). */
    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d*)?");
    }

    /** A dot may follow only a digit of an operand that has no dot yet. */
    public static boolean canAppendDot(String text) {
        if (TextUtils.isEmpty(text) || !Character.isDigit(text.charAt(text.length() - 1))) {
            return false;
        }
        int start = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-')) + 1;
        return text.indexOf('.', start) < 0;
    }

    /**
     * Evaluates the expression: "12+3" gives "15", "5-8" gives "-3", "1.5+1.25" gives "2.75". A
     * trailing operator is ignored. Empty text gives "", an unreadable one gives "0".
     */
    public static String calculate(String expression) {
        if (TextUtils.isEmpty(expression)) {
            return "";
        }
        String expr = expression.trim();
        while (expr.endsWith("+") || expr.endsWith("-") || expr.endsWith(".")) {
            expr = expr.substring(0, expr.length() - 1);
        }
        if (expr.isEmpty()) {
            return "0";
        }
        try {
            BigDecimal result = BigDecimal.ZERO;
            int sign = 1;
            int i = 0;
            if (expr.charAt(0) == '-') {
                sign = -1;
                i = 1;
            }
            StringBuilder operand = new StringBuilder();
            for (; i <= expr.length(); i++) {
                char c = i < expr.length() ? expr.charAt(i) : '+';
                if (c == '+' || c == '-') {
                    if (operand.length() > 0) {
                        BigDecimal value = new BigDecimal(operand.toString());
                        result = sign > 0 ? result.add(value) : result.subtract(value);
                        operand.setLength(0);
                    }
                    sign = c == '+' ? 1 : -1;
                } else {
                    operand.append(c);
                }
            }
            if (result.abs().compareTo(LIMIT) >= 0) {
                return OVER_LIMIT;
            }
            result = result.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            return result.compareTo(BigDecimal.ZERO) == 0 ? "0" : result.toPlainString();
        } catch (NumberFormatException e) {
            BookKeepLog.w("CalculatorUtils", "calculate failed: " + expression);
            return "0";
        }
    }

    /**
     * The amount to save: rounded to two decimals without trailing zeros, "15.50" gives "15.5" and
     * "15.00" gives "15"; "" stays "".
     */
    public static String formatResult(String result) {
        if (TextUtils.isEmpty(result) || OVER_LIMIT.equals(result)) {
            return result == null ? "" : result;
        }
        try {
            BigDecimal value = new BigDecimal(result).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return result;
        }
    }
}
