package com.vivo.pay.base.common.util;

/**
 * Another name of {@link ResourceHelper}.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return ResourceHelper.getString(resId);
    }
}
