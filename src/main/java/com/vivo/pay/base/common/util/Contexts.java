package com.vivo.pay.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * The process context and the pay module's settings file for the static helpers of this package.
 */
final class Contexts {
    /** Preferences holding the pay module's switches. */
    static final String SETTINGS = "pay_base_settings";

    private Contexts() {
    }

    static Context app() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app == null ? null : app.getApplicationContext();
    }

    static Resources resources() {
        Context c = app();
        return c != null ? c.getResources() : Resources.getSystem();
    }

    static SharedPreferences settings() {
        Context c = app();
        return c == null ? null : c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    static boolean flag(String key, boolean def) {
        SharedPreferences sp = settings();
        return sp == null ? def : sp.getBoolean(key, def);
    }
}
