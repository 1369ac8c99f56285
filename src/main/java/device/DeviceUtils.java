package device;

import android.content.pm.PackageManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Device facts the door-card screens adapt to. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isFoldable() {
        return com.vivo.pay.base.common.util.DeviceUtils.isFoldable();
    }

    /** Location tips (door cards suggested by place) need a location provider on the device. */
    public static boolean isSupportLocationTips() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }
}
