/*
 * Tells how an activity's window sits on screen: in multi-window mode at all, floating free-form,
 * picture-in-picture, or one share of a split screen. The free-form test compares the window size
 * in dp from the configuration with the pixel size that the activity's display metrics report,
 * converted to dp. getActivityWindowState checks picture-in-picture first, then multi-window, then
 * free form, and only then sorts a split window into a third, a half or two thirds. A null
 * activity gives false from every check and FULL_SCREEN from the state.
 */
package com.vivo.pay.base.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Multi-window state of an activity: split screen share, free-form window, picture mode.
 */
public final class MultiWindowUtils {

    /** Share of the screen the activity's window takes in split screen. */
    public enum ActivityWindowState {
        /**
         * Also returned for a null activity and for an activity that is not in multi-window mode.
         */
        FULL_SCREEN,
        PICTURE_MODE,
        FREE_FORM,
        /**
         * The VERTI* values are chosen in portrait, by the window's share of the height; the
         * HORIZONTAL_* values are chosen in landscape, by its share of the width.
         */
        VERTIVAL_ONE_THIRD,
        VERTICAL_ONE_SECOND,
        VERTICAL_TWO_THIRDS,
        HORIZONTAL_ONE_THIRD,
        HORIZONTAL_ONE_SECOND,
        HORIZONTAL_TWO_THIRDS
    }

    private MultiWindowUtils() {
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // The null check here is why isInFreeFormMode and each alias return false for a null
        // activity.
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isInMultiWindow(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static boolean isMultiWindow(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    /**
     * A multi-window activity whose window is smaller than the screen in both directions.
     */
    public static boolean isInFreeFormMode(Activity activity) {
        if (!isInMultiWindowMode(activity)) {
            return false;
        }
        Configuration config = activity.getResources().getConfiguration();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Density is floored at 0.1 so that a zero density can't divide the pixel sizes into
        // infinity.
        float density = Math.max(dm.density, 0.1f);
        float screenW = dm.widthPixels / density;
        float screenH = dm.heightPixels / density;
        // Both sides must be under 90% of the display. For example, 1080x2400 px at density 3 is
        // 360x800 dp: a 300x500 dp window passes, but a 360x400 split half fails because 360 is
        // not under 324.
        return config.screenWidthDp < screenW * 0.9f && config.screenHeightDp < screenH * 0.9f;
    }

    public static boolean isInFreeformMode(Activity activity) {
        return isInFreeFormMode(activity);
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static ActivityWindowState getActivityWindowState(Activity activity) {
        if (activity == null) {
            return ActivityWindowState.FULL_SCREEN;
        }
        // Checked first, so picture-in-picture wins over the multi-window checks below.
        if (activity.isInPictureInPictureMode()) {
            return ActivityWindowState.PICTURE_MODE;
        }
        if (!activity.isInMultiWindowMode()) {
            return ActivityWindowState.FULL_SCREEN;
        }
        // Free form is tested before the split buckets, so a floating window is never reported as
        // a split share.
        if (isInFreeFormMode(activity)) {
            return ActivityWindowState.FREE_FORM;
        }
        Configuration config = activity.getResources().getConfiguration();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = Math.max(dm.density, 0.1f);
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the split divides the width, otherwise the height.
        float screen = Math.max(dm.widthPixels, dm.heightPixels) / density;
        // The screen is the longer display side in dp. The window side is the width in landscape
        // and the height in portrait.
        float window = landscape ? config.screenWidthDp : config.screenHeightDp;
        // A zero screen size gives a share of 1, which lands in the two-thirds bucket.
        float share = screen <= 0 ? 1f : window / screen;
        if (landscape) {
            // Below 0.42 is a third, below 0.58 a half, anything else two thirds. For example, on
            // an 800 dp long side a 400 dp wide window gives 0.5, so ONE_SECOND, and 300 dp gives
            // 0.375, so ONE_THIRD.
            if (share < 0.42f) {
                return ActivityWindowState.HORIZONTAL_ONE_THIRD;
            }
            return share < 0.58f ? ActivityWindowState.HORIZONTAL_ONE_SECOND : ActivityWindowState.HORIZONTAL_TWO_THIRDS;
        }
        // These are the same thresholds as in landscape, applied to the height share.
        if (share < 0.42f) {
            return ActivityWindowState.VERTIVAL_ONE_THIRD;
        }
        return share < 0.58f ? ActivityWindowState.VERTICAL_ONE_SECOND : ActivityWindowState.VERTICAL_TWO_THIRDS;
    }
}
