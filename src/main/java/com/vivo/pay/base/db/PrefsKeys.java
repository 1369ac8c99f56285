package com.vivo.pay.base.db;

/**
 * Keys of the card preferences ({@link CardPrefs}).
 */
public final class PrefsKeys {
    /** Time (epoch ms) of the last successful transit card swipe. */
    public static final String BUS_SWIPE_SUCCESS_TIME = "bus_swipe_success_time";

    private PrefsKeys() {
    }
}
