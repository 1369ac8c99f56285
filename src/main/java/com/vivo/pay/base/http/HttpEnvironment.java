package com.vivo.pay.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Which server environment the app talks to: the release one, unless the setting
 * {@value #KEY_TEST_ENV} (system property, or the same key in the "app_config" preferences) says
 * "true".
 */
public final class HttpEnvironment {
    public static final String KEY_TEST_ENV = "wallet.server.test";

    private HttpEnvironment() {
    }

    public static boolean isRelease() {
        String value = System.getProperty(KEY_TEST_ENV);
        if (TextUtils.isEmpty(value)) {
            VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
            if (app != null) {
                return !app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                        .getBoolean(KEY_TEST_ENV, false);
            }
            return true;
        }
        return !Boolean.parseBoolean(value.trim());
    }
}
