package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;

/** Theme colours: the app theme's main (accent) colour and the ROM 14 system palette. */
public final class VThemeIconUtils {
    private VThemeIconUtils() {
    }

    /** Receives the colours to use, by ROM level and day/night. */
    public interface ISystemColorRom14 {
        void setSystemColorRom13AndLess(float systemVersion);

        void setSystemColorByDayModeRom14(int[] systemColorRom14s);

        void setSystemColorNightModeRom14(int[] systemColorRom14s);

        void setViewDefaultColor();
    }

    /** The theme's colorAccent, or 0 when the theme has none. */
    public static int getThemeMainColor(Context context) {
        if (context == null) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Without following the system colour the callback gets setViewDefaultColor; on ROM 13 and
     * lower setSystemColorRom13AndLess; else a 16-tone palette for day or night. The palette runs
     * from dark (index 0) to light (index 15), neutral grey tinted 8 % with the theme's main colour.
     */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        if (!followSystemColor || context == null) {
            callback.setViewDefaultColor();
            return;
        }
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        if (rom < 14.0f) {
            callback.setSystemColorRom13AndLess(rom);
            return;
        }
        int accent = getThemeMainColor(context);
        if (accent == 0) {
            callback.setViewDefaultColor();
            return;
        }
        int[] palette = new int[16];
        for (int i = 0; i < palette.length; i++) {
            int grey = Math.round(255 * i / 15f);
            palette[i] = tint(grey, accent, 0.08f);
        }
        if (VNightModeUtils.isNightMode(context)) {
            callback.setSystemColorNightModeRom14(palette);
        } else {
            callback.setSystemColorByDayModeRom14(palette);
        }
    }

    private static int tint(int grey, int accent, float amount) {
        int r = Math.round(grey + (((accent >> 16) & 0xFF) - grey) * amount);
        int g = Math.round(grey + (((accent >> 8) & 0xFF) - grey) * amount);
        int b = Math.round(grey + ((accent & 0xFF) - grey) * amount);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
