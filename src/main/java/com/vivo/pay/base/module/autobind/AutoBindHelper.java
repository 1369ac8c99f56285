package com.vivo.pay.base.module.autobind;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.LogUtil;

/**
 * The user's choice to bind new cards of their banks automatically, kept in the "app_config"
 * preferences under "auto_bind_enabled".
 */
public final class AutoBindHelper {
    public static final String KEY_ENABLED = "auto_bind_enabled";

    private AutoBindHelper() {
    }

    public static void onAutoBindEnabled() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null) {
            return;
        }
        app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ENABLED, true).apply();
        LogUtil.i("AutoBindHelper", "auto bind enabled");
    }
}
