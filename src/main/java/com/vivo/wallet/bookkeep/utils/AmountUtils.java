package com.vivo.wallet.bookkeep.utils;

import android.text.TextUtils;

/** Parses amount strings as the server and the editor give them ("1,234.50", "12", null). */
public class AmountUtils {

    /** The number in the text, grouping commas removed; 0 for empty or unparsable text. */
    public static double parseDouble(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return 0.0d;
        }
        try {
            return Double.parseDouble(amount.replace(",", "").trim());
        } catch (NumberFormatException e) {
            BookKeepLog.w("AmountUtils", "parseDouble failed: " + amount);
            return 0.0d;
        }
    }

    /** Amount to show in the summary card (same number, ready for AmountFormatter). */
    public static double toDisplayAmount(String amount) {
        return parseDouble(amount);
    }
}
