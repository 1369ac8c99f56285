package com.vivo.wallet.bookkeep.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats used by the month chart labels. */
public class DateFormats {
    /** Month total above a bar: grouping and two decimals, "12,345.60". */
    public static final DecimalFormat AMOUNT_FORMAT =
            new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
}
