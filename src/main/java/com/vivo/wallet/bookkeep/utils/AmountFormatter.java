package com.vivo.wallet.bookkeep.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Amount formats of the bookkeeping pages; US symbols so '.' is always the decimal point. */
public class AmountFormatter {
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    /** Summary card amounts: "1,234.50". */
    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00", SYMBOLS);
    /** Note text for a foreign-currency amount: "1,234.50". */
    public static final DecimalFormat DISPLAY_FORMAT = new DecimalFormat("#,##0.00", SYMBOLS);
    /** Editable amount field: plain "1234.50". */
    public static final DecimalFormat EDIT_FORMAT = new DecimalFormat("0.00", SYMBOLS);
    /** Monthly report totals: "1,234.50". */
    public static final DecimalFormat formatter = new DecimalFormat("#,##0.00", SYMBOLS);
}
