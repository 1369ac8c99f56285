package com.vivo.pay.swing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Remembers the last swipe scene (1..8, as the authorization switch receiver reports them) and
 * when it was recorded, in the "swing_scene" preferences.
 */
public final class SwingSceneUtils {
    private static final String PREFS = "swing_scene";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_STATE = "state";
    private static final String KEY_TIME = "time";

    private SwingSceneUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = VivoNfcPayApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void recordScene(String scene, int state) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit().putString(KEY_SCENE, scene).putInt(KEY_STATE, state).putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }

}
