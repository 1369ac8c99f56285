/*
 * Mirrors the utils FontUtils for the toast package: each constant copies its value, and each
 * method passes its arguments straight through.
 */
package com.vivo.wallet.base.toast;

import android.widget.TextView;

public class FontUtils {
    public static final int DEFAULT_FONT = com.vivo.wallet.base.utils.FontUtils.DEFAULT_FONT;
    public static final int STYLE_MEDIUM = com.vivo.wallet.base.utils.FontUtils.STYLE_MEDIUM;
    public static final int STYLE_BOLD = com.vivo.wallet.base.utils.FontUtils.STYLE_BOLD;

    /**
     * weight takes the wallet scale (55, 65, 75) or the system scale 100..900.
     */
    public static void applyStyle(TextView view, int weight) {
        com.vivo.wallet.base.utils.FontUtils.applyStyle(view, weight);
    }

    public static void applyFont(TextView view, int font) {
        com.vivo.wallet.base.utils.FontUtils.applyFont(view, font);
    }

    public static boolean isFoldDevice() {
        return com.vivo.wallet.base.utils.FontUtils.isFoldDevice();
    }
}
