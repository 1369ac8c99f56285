package com.vivo.pay.base.common.util;

/**
 * Another name of {@link ResourceHelper}.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int resId) {
        return ResourceHelper.getString(resId);
    }
}
