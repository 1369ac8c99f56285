package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The vendor global (theme-store) theme: when one is applied, named resources of its package
 * replace the kit's own.
 */
public final class VGlobalThemeUtils {
    private VGlobalThemeUtils() {
    }

    /** True when a global theme is applied (system setting "theme_global_applied" = 1). */
    public static boolean isApplyGlobalTheme(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "theme_global_applied", 0) == 1;
    }

    /** The id of {@code name} in {@code pkg} when a global theme is applied and defines it, else {@code defId}. */
    public static int getGlobalIdentifier(Context context, int defId, boolean applyGlobalTheme, String name,
                                          String type, String pkg) {
        if (!applyGlobalTheme || context == null) {
            return defId;
        }
        int id = context.getResources().getIdentifier(name, type, pkg);
        return id != 0 ? id : defId;
    }
}
