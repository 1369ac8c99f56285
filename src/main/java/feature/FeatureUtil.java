package feature;

import android.content.pm.PackageManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Device features the swipe screens adapt to. */
public final class FeatureUtil {

    private FeatureUtil() {
    }

    /** The in-app fingerprint dialog needs fingerprint hardware the app can drive directly. */
    public static boolean isFingerDialogSupported() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }
}
