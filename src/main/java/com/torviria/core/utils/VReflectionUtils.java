package com.torviria.core.utils;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Locale;

/** Reflective calls into platform/vendor API that may be absent; a missing method is logged and gives null. */
public final class VReflectionUtils {
    private static final String TAG = "VReflectionUtils";

    private VReflectionUtils() {
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            Method m = findMethod(target.getClass(), name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "invokeMethod " + name + ": " + e);
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object... args) {
        try {
            Method m = findMethod(Class.forName(className), name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "invokeStaticMethod " + className + "." + name + ": " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sets the vendor night-mode policy of a view (0 = keep the colours as drawn) where the
     * framework's View has setNightMode(int); elsewhere nothing changes.
     */
    public static void setNightMode(View view, int mode) {
        if (view == null) {
            return;
        }
        try {
            Method m = View.class.getDeclaredMethod("setNightMode", int.class);
            m.setAccessible(true);
            m.invoke(view, mode);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "setNightMode: " + e);
        }
    }

    /** True on an overseas build: ro.product.country.region other than CN, or a non-Chinese locale when unset. */
    public static boolean isOverSeas() {
        String region = (String) invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[]{String.class, String.class}, "ro.product.country.region", "");
        if (region != null && !region.isEmpty()) {
            return !"CN".equalsIgnoreCase(region);
        }
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry())
                && !"zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }
}
