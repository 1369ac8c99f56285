/*
 * Forwards to utils FontUtils, which enables the newer style from API 31.
 */
package com.vivo.wallet.base.util;

public class FontUtils {
    public static boolean isEnabledNewStyle() {
        return com.vivo.wallet.base.utils.FontUtils.isEnabledNewStyle();
    }
}
