package com.vivo.pay.base.util;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Pay settings: whether small bank card payments go without verification ("verify free"), the
 * "app_config" switch "verify_free" (off by default).
 */
public final class PayConfigUtils {
    private PayConfigUtils() {
    }

    public static boolean isVerifyFreeEnabled() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .getBoolean("verify_free", false);
    }
}
