package unlock;

import android.content.Context;

import androidx.biometric.BiometricManager;

/** Device facts that decide how a user is verified. */
public final class DeviceStateUtil {

    private DeviceStateUtil() {
    }

    /** True when no strong biometric can be used now, so the device password must be asked for. */
    public static boolean shouldVerifyByPassword(Context context) {
        if (context == null) {
            return true;
        }
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                != BiometricManager.BIOMETRIC_SUCCESS;
    }
}
