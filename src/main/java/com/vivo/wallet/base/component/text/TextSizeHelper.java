/*
 * Forwards to the helper package's limiter; adjustTextSize(view, level) equals apply(view, level)
 * there.
 */
package com.vivo.wallet.base.component.text;

import android.widget.TextView;

public class TextSizeHelper {
    public static void adjustTextSize(TextView view, int level) {
        com.vivo.wallet.base.component.helper.TextSizeHelper.apply(view, level);
    }
}
