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
     * lower setSystemColorRom13AndLess; else a 16-entry palette built from the theme accent (light
     * to dark tones) for day or night.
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
            float f = i / 15f;
            palette[i] = blend(0xFFFFFFFF, accent, 0xFF000000, f);
        }
        if (VNightModeUtils.isNightMode(context)) {
            callback.setSystemColorNightModeRom14(palette);
        } else {
            callback.setSystemColorByDayModeRom14(palette);
        }
    }

    private static int blend(int light, int mid, int dark, float f) {
        int from = f < 0.5f ? light : mid;
        int to = f < 0.5f ? mid : dark;
        float t = f < 0.5f ? f * 2 : (f - 0.5f) * 2;
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
