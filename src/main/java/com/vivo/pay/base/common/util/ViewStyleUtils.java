package com.vivo.pay.base.common.util;

import android.widget.TextView;

/**
 * Title style of setting rows: medium weight.
 */
public final class ViewStyleUtils {
    private ViewStyleUtils() {
    }

    public static void applyStyle(TextView textView) {
        TextStyleUtils.applyStyle(textView, TextStyleUtils.STYLE_MEDIUM);
    }
}
