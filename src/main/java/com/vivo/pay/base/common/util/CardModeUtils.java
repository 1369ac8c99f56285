package com.vivo.pay.base.common.util;

import android.content.SharedPreferences;

/**
 * How the swipe card is chosen: the default card, automatically by place, or by hand. Stored under
 * "swipe_card_mode" in the pay settings (0 default, 1 auto, 2 manual; 0 when unset).
 */
public final class CardModeUtils {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_MANUAL = 2;

    private CardModeUtils() {
    }

    static int getCardMode() {
        SharedPreferences sp = Contexts.settings();
        return sp == null ? MODE_DEFAULT : sp.getInt("swipe_card_mode", MODE_DEFAULT);
    }

    public static boolean isDefaultCardMode() {
        return getCardMode() == MODE_DEFAULT;
    }

    public static boolean isAutoCardMode() {
        return getCardMode() == MODE_AUTO;
    }
}
