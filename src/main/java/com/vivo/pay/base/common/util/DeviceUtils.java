package com.vivo.pay.base.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Device form factor: tablet ("pad"), foldable and its folded state, large screens, layout
 * direction. A tablet has a smallest width of at least 600dp; a foldable reports the hinge-angle
 * sensor; a foldable is folded while its smallest width is under 600dp.
 */
public final class DeviceUtils {
    private static final int LARGE_SW_DP = 600;
    private static final String FEATURE_HINGE = "android.hardware.sensor.hinge_angle";

    private DeviceUtils() {
    }

    private static Resources res(Context context) {
        return context != null ? context.getResources() : Contexts.resources();
    }

    private static int smallestWidthDp(Context context) {
        return res(context).getConfiguration().smallestScreenWidthDp;
    }

    public static boolean isFoldableDevice() {
        Context c = Contexts.app();
        return c != null && c.getPackageManager().hasSystemFeature(FEATURE_HINGE);
    }

    public static boolean isFoldable() {
        return isFoldableDevice();
    }

    public static boolean isFoldScreen() {
        return isFoldableDevice();
    }

    public static boolean isFold() {
        return isFoldableDevice();
    }

    public static boolean isFoldDevice(Context context) {
        return context != null ? context.getPackageManager().hasSystemFeature(FEATURE_HINGE) : isFoldableDevice();
    }

    /** A foldable whose screen is folded (narrow). */
    public static boolean isFoldedState(Context context) {
        return isFoldDevice(context) && smallestWidthDp(context) < LARGE_SW_DP;
    }

    public static boolean isInFoldMode(Context context) {
        return isFoldedState(context);
    }

    public static boolean isUnfolded(Context context) {
        return isFoldDevice(context) && smallestWidthDp(context) >= LARGE_SW_DP;
    }

    public static boolean isPad() {
        return isPad(Contexts.app());
    }

    /** A tablet: a large screen that is no foldable. */
    public static boolean isPad(Context context) {
        return !isFoldDevice(context) && smallestWidthDp(context) >= LARGE_SW_DP;
    }

    public static boolean isTablet() {
        return isPad();
    }

    public static boolean isLargeScreen() {
        return isLargeScreen(Contexts.app());
    }

    public static boolean isLargeScreen(Context context) {
        return smallestWidthDp(context) >= LARGE_SW_DP;
    }

    public static boolean isWideScreenDevice() {
        return isPad() || isFoldableDevice();
    }

    /** The window (not the device) is narrower than a phone-sized 600dp. */
    public static boolean isSmallWindow(Context context) {
        return res(context).getConfiguration().screenWidthDp < LARGE_SW_DP;
    }

    /** Screen density as a multiple of 160dpi (e.g. 3.0 for xxhdpi). */
    public static float getScreenScale(Context context) {
        DisplayMetrics dm = res(context).getDisplayMetrics();
        return dm.density;
    }

    public static boolean isRtl(Context context) {
        return res(context).getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** A device with a special (non phone-shaped) screen: a tablet or a foldable. */
    public static boolean isSpecialDevice(Context context) {
        return isPad(context) || isFoldDevice(context);
    }

    static boolean isLandscape(Context context) {
        return res(context).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
