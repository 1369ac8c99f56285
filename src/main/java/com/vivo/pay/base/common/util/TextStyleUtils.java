/*
 * Sets a TextView's typeface from one of three weight codes, and makes the link spans in a text
 * tappable; every method does nothing for a null view.
 */
package com.vivo.pay.base.common.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Text weights of the pay pages: 0 regular, 1 bold, 2 medium. TextStyleHelper and ViewStyleUtils
 * use these.
 */
public final class TextStyleUtils {
    public static final int STYLE_REGULAR = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_MEDIUM = 2;

    private TextStyleUtils() {
    }

    public static void applyStyle(TextView textView, int style) {
        if (textView == null) {
            return;
        }
        // Any code other than 1 or 2 falls to the default typeface, e.g. both 0 and 5 give
        // regular.
        switch (style) {
            case STYLE_BOLD:
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case STYLE_MEDIUM:
                // Medium weight comes from the system font family of that name, in normal style.
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;
            default:
                textView.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    public static void applyDefaultStyle(TextView textView) {
        applyStyle(textView, STYLE_REGULAR);
    }

    public static void applyBold(TextView textView) {
        applyStyle(textView, STYLE_BOLD);
    }

    /** Lets the link spans of the text be tapped, without a highlight on tap. */
    public static void setupLinkText(TextView textView) {
        if (textView == null) {
            return;
        }
        // LinkMovementMethod sends taps to the text's clickable spans; the transparent highlight
        // hides the colour that would mark the tapped span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
