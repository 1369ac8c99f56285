package com.vivo.pay.base.common.util;

/**
 * Strings of the app's resources, read through the process context. ResourceUtils and
 * StringResUtil delegate here.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static String getString(int resId) {
        try {
            return Contexts.resources().getString(resId);
        } catch (Exception e) {
            LogUtil.e("ResourceHelper", "no string " + resId);
            return "";
        }
    }
}
