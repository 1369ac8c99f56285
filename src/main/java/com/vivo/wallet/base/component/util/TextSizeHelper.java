/*
 * Two overloads forward a text view or an image view, with its level, to the matching apply method
 * of the helper package's limiter.
 */
package com.vivo.wallet.base.component.util;

import android.widget.ImageView;
import android.widget.TextView;

public class TextSizeHelper {
    public static void applyTextSizeLimit(TextView view, int level) {
        com.vivo.wallet.base.component.helper.TextSizeHelper.apply(view, level);
    }

    public static void applyTextSizeLimit(ImageView view, int level) {
        com.vivo.wallet.base.component.helper.TextSizeHelper.apply(view, level);
    }
}
