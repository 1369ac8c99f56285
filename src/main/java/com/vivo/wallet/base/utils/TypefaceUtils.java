/*
 * Passes typeface lookups and the default font constant straight through to FontUtils.
 */
package com.vivo.wallet.base.utils;

import android.graphics.Typeface;

public class TypefaceUtils {
    public static final int SYSTEM_FONT = FontUtils.DEFAULT_FONT;

    public static Typeface getTypeface(int weight, int font) {
        return FontUtils.getTypeface(weight, font);
    }
}
