/*
 * Forwards the default font constant and typeface lookups by weight and font to FontUtils.
 */
package com.vivo.wallet.base.utils;

import android.graphics.Typeface;

public class WalletFontUtils {
    public static final int DEFAULT_FONT_TYPE = FontUtils.DEFAULT_FONT;

    public static Typeface getTypeface(int weight, int font) {
        return FontUtils.getTypeface(weight, font);
    }
}
