package mifarecard;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/** How many door cards a phone may hold ("max_door_cards" in the "app_config" preferences, 10 by default). */
public final class MifareLimitConfig {
    public static final int DEFAULT_MAX_CARDS = 10;

    private MifareLimitConfig() {
    }

    public static int getMaxOpenCardCount() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null) {
            return DEFAULT_MAX_CARDS;
        }
        return app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .getInt("max_door_cards", DEFAULT_MAX_CARDS);
    }
}
