/*
 * Reads a system property by reflection on the hidden SystemProperties class, and returns def when
 * any step of the lookup throws.
 */
package com.vivo.wallet.base.utils;

import java.lang.reflect.Method;

/** Reads a system property (android.os.SystemProperties, which the SDK hides). */
public class SystemPropertiesUtils {
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            LogUtils.w("SystemPropertiesUtils", "get " + key + " failed", e);
            return def;
        }
    }
}
