/*
 * Maps style numbers onto FontUtils weights for a TextView.
 */
package com.vivo.wallet.base.component;

import android.widget.TextView;

import com.vivo.wallet.base.utils.FontUtils;

/** Text styles of buttons and links: 1 regular, 2 medium, 3 bold. */
public class TextStyleUtils {
    public static void applyStyle(TextView view, int style) {
        // Any value of 3 or more is bold, 2 is medium, and everything else, including 0 and
        // negatives, is regular; for example 5 gives bold.
        int weight = style >= 3 ? FontUtils.STYLE_BOLD : style == 2 ? FontUtils.STYLE_MEDIUM : FontUtils.STYLE_REGULAR;
        FontUtils.applyStyle(view, weight);
    }

    public static void applyDefaultStyle(TextView view) {
        applyStyle(view, 2);
    }
}
