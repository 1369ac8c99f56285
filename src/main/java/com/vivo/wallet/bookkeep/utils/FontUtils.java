package com.vivo.wallet.bookkeep.utils;

import android.graphics.Typeface;

/** Typeface of the amount digits in the bookkeeping views; the wallet's number face. */
public class FontUtils {
    public static Typeface getNumberTypeface() {
        return com.vivo.wallet.base.utils.FontUtils.getNumberTypeface();
    }
}
