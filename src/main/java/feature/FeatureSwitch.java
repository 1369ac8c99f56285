package feature;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Feature switches of the door-card screens ("app_config" preferences). */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    /** Location tips on door cards: on where the device supports them, unless switched off. */
    public static boolean isLocationTipsEnabled() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null || !device.DeviceUtils.isSupportLocationTips()) {
            return false;
        }
        return app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .getBoolean("location_tips", true);
    }
}
