package com.vivo.wallet.base.toast;

import android.graphics.Typeface;
import android.widget.TextView;

import com.vivo.wallet.base.utils.FontUtils;

public class TypefaceUtils {
    public static final int FONT_REGULAR = FontUtils.STYLE_REGULAR;
    public static final int FONT_MEDIUM = FontUtils.STYLE_MEDIUM;
    /** Font family: the default one. */
    public static final int STYLE_MEDIUM = FontUtils.DEFAULT_FONT;
    public static final int WEIGHT_BOLD = FontUtils.STYLE_BOLD;

    /** Typeface of the given font family and weight. */
    public static Typeface getTypeface(int font, int weight) {
        return FontUtils.getTypeface(weight, font);
    }

    /** Typeface of the given weight for a text view (keeps the view's italic style). */
    public static Typeface create(int weight, TextView view) {
        Typeface typeface = FontUtils.getTypeface(weight, FontUtils.DEFAULT_FONT);
        if (view != null && view.getTypeface() != null && view.getTypeface().isItalic()) {
            return Typeface.create(typeface, Typeface.ITALIC);
        }
        return typeface;
    }
}
