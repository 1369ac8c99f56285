package device;

import android.content.Context;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * NFC settings of the device: whether double-clicking the power key can open the card bag (kept in
 * the "app_config" preferences as "double_power_key", on by default where NFC exists).
 */
public final class NfcConfig {
    private static final NfcConfig INSTANCE = new NfcConfig();

    private NfcConfig() {
    }

    public static NfcConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSupportDoubleKey() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null || !app.isNfcSupported()) {
            return false;
        }
        return app.getSharedPreferences(VivoNfcPayApplication.CONFIG_PREFS, Context.MODE_PRIVATE)
                .getBoolean("double_power_key", true);
    }
}
