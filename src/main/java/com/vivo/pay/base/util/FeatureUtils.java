package com.vivo.pay.base.util;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Whether the card-face feature for the system card assistant is on: the "app_config" switch
 * "card_pic_feature" (on by default).
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    public static boolean isEnabled() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .getBoolean("card_pic_feature", true);
    }
}
