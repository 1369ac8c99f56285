package com.vivo.wallet.bookkeep.utils;

import android.graphics.Typeface;

/** Typeface of the amount digits in the bookkeeping views. */
public class FontUtils {
    private static Typeface numberTypeface;

    /** A bold sans-serif face for numbers, created once. */
    public static Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
        }
        return numberTypeface;
    }
}
