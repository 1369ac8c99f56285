package com.vivo.pay.base.common.util;

/**
 * Another name of {@link ClickUtils}.
 */
public final class FastClickUtils {
    private FastClickUtils() {
    }

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }
}
