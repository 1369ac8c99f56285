package com.vivo.pay.bank.utils;

import android.app.Activity;
import android.content.res.Resources;

/** Page margins that follow the screen width (wider screens get wider side margins). */
public final class DisplayUtils {

    /** Screens wider than this (dp) centre the content. */
    private static final int WIDE_SCREEN_DP = 600;
    private static final int PAGE_MARGIN_DP = 24;

    private DisplayUtils() {
    }

    /** Horizontal space, in px, left over when the content is limited to the phone width. */
    public static float getHorizontalOffset(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        float widthDp = resources.getDisplayMetrics().widthPixels / density;
        return widthDp > WIDE_SCREEN_DP ? (widthDp - WIDE_SCREEN_DP) * density : 0f;
    }

    /** Side margin of the page text: the phone margin plus half the wide-screen offset. */
    public static int getPageMargin(Activity activity) {
        Resources res = activity.getResources();
        return Math.round(PAGE_MARGIN_DP * res.getDisplayMetrics().density + getHorizontalOffset(res) / 2f);
    }
}
