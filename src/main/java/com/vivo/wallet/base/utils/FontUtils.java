package com.vivo.wallet.base.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Typefaces by weight (the system's 100..900 scale, or the wallet's two-digit scale 55 regular,
 * 65 medium, 75 bold) and font family; the other font names of the app delegate here.
 */
public class FontUtils {
    public static final int DEFAULT_FONT = 0;
    public static final int NUMBER_FONT = 1;
    public static final int REGULAR_WEIGHT = 55;
    public static final int TITLE_WEIGHT = 65;
    public static final int AMOUNT_WEIGHT = 75;
    /** Font and weight of the loan amount: the number family, bold. */
    public static final int FONT_PATH = 75;
    public static final int FONT_WEIGHT = NUMBER_FONT;
    public static final int STYLE_REGULAR = 55;
    public static final int STYLE_MEDIUM = 65;
    public static final int STYLE_BOLD = 75;

    private static final String KEY_LOCATION = "wallet_last_location";

    /** Maps a two-digit wallet weight (55, 65, 75 ...) or a system weight (100..900) to 100..900. */
    public static int toSystemWeight(int weight) {
        int w = weight < 100 ? weight * 10 - 150 : weight;
        return Math.max(100, Math.min(900, w / 100 * 100));
    }

    public static Typeface getTypeface(int weight, int font) {
        Typeface family = font == NUMBER_FONT ? Typeface.MONOSPACE : Typeface.SANS_SERIF;
        int w = toSystemWeight(weight);
        if (Build.VERSION.SDK_INT >= 28) {
            return Typeface.create(family, w, false);
        }
        if (w >= 600) {
            return Typeface.create(family, Typeface.BOLD);
        }
        return w >= 500 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create(family, Typeface.NORMAL);
    }

    public static Typeface getNumberTypeface() {
        return getTypeface(AMOUNT_WEIGHT, NUMBER_FONT);
    }

    public static void applyStyle(TextView view, int weight) {
        if (view != null) {
            view.setTypeface(getTypeface(weight, DEFAULT_FONT));
        }
    }

    public static void applyFont(TextView view, int font) {
        if (view != null) {
            view.setTypeface(getTypeface(REGULAR_WEIGHT, font));
        }
    }

    /** The last known location as {latitude, longitude} strings, as the app stored it; empty strings if none. */
    public static String[] getLocation() {
        String saved = SpUtils.getString(KEY_LOCATION, "", false);
        String[] parts = saved == null ? new String[0] : saved.split(",");
        if (parts.length != 2) {
            return new String[]{"", ""};
        }
        return parts;
    }

    public static void saveLocation(double latitude, double longitude) {
        SpUtils.putString(KEY_LOCATION, latitude + "," + longitude, false);
    }

    /** The newer text style is used from Android 12 on. */
    public static boolean isEnabledNewStyle() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /** A foldable device: one whose system reports a hinge sensor. */
    public static boolean isFoldDevice() {
        return VivoNfcPayApplication.getInstance().getPackageManager()
                .hasSystemFeature("android.hardware.sensor.hinge_angle");
    }
}
