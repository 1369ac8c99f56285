package com.vivo.pay.base.common.util;

/**
 * Another name of {@link ResourceHelper}.
 */
public final class StringResUtil {
    private StringResUtil() {
    }

    public static String getString(int resId) {
        return ResourceHelper.getString(resId);
    }
}
