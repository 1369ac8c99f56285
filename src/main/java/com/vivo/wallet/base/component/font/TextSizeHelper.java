/*
 * Forwards a text view and its level to the helper package's limiter.
 */
package com.vivo.wallet.base.component.font;

import android.widget.TextView;

public class TextSizeHelper {
    public static void applyLevel(TextView view, int level) {
        com.vivo.wallet.base.component.helper.TextSizeHelper.apply(view, level);
    }
}
