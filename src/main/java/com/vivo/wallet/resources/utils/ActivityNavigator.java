package com.vivo.wallet.resources.utils;

import android.app.Activity;

/**
 * Page transitions a caller asks for with the extra "arouter_pending_transition":
 * 0 the system default, 1 slide in from the right, 2 fade, 3 slide up from the bottom.
 */
public class ActivityNavigator {
    public static final int TRANSITION_DEFAULT = 0;
    public static final int TRANSITION_SLIDE = 1;
    public static final int TRANSITION_FADE = 2;
    public static final int TRANSITION_BOTTOM = 3;

    /** Applies the opening transition; call right after the page starts. */
    public static void applyTransition(Activity activity, int transition) {
        if (activity == null) {
            return;
        }
        switch (transition) {
            case TRANSITION_SLIDE:
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                break;
            case TRANSITION_FADE:
            case TRANSITION_BOTTOM:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /** Applies the closing transition; call right after finish(). */
    public static void overrideFinishTransition(Activity activity, int transition) {
        if (activity == null) {
            return;
        }
        switch (transition) {
            case TRANSITION_SLIDE:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case TRANSITION_FADE:
            case TRANSITION_BOTTOM:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }
}
