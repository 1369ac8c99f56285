package com.vivo.wallet.resources.utils;

import android.app.Activity;

import com.vivo.wallet.base.utils.ActivityStateUtils;
import com.vivo.wallet.base.utils.ClickUtils;

/** Lets a dialog show only over a live activity, and not twice in quick succession. */
public class DialogGuard {
    private static final DialogGuard INSTANCE = new DialogGuard();

    public static DialogGuard getInstance() {
        return INSTANCE;
    }

    public boolean canShow(Activity activity) {
        if (!ActivityStateUtils.isActivityAlive(activity)) {
            return false;
        }
        return !ClickUtils.isRepeated(System.identityHashCode(activity), ClickUtils.FAST_CLICK_INTERVAL);
    }
}
