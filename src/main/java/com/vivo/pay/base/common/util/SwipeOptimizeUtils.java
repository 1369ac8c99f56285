package com.vivo.pay.base.common.util;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Whether the "swipe optimization" entry of a card page may be shown: on devices with an embedded
 * secure element, unless the pay settings switch "swipe_optimization" is off.
 */
public final class SwipeOptimizeUtils {
    private SwipeOptimizeUtils() {
    }

    public static boolean canShowSwipeOptimization() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.isEseSupported() && Contexts.flag("swipe_optimization", true);
    }

    public static boolean isSwipeOptimizationShow() {
        return canShowSwipeOptimization();
    }
}
