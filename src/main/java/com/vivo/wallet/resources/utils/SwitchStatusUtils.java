package com.vivo.wallet.resources.utils;

import com.vivo.wallet.base.utils.SpUtils;

/** On/off state of the message types' switches, by message type code (on unless turned off). */
public class SwitchStatusUtils {
    static final String KEY_PREFIX = "com.vivo.wallet.spkey.MESSAGE_SWITCH_";

    public static boolean isSwitchOn(String code) {
        return SpUtils.getBoolean(KEY_PREFIX + code, true, false);
    }

    public static void setSwitch(String code, boolean on) {
        SpUtils.putBoolean(KEY_PREFIX + code, on, true);
    }

    public static void setSwitchOn(String code, boolean on) {
        setSwitch(code, on);
    }
}
