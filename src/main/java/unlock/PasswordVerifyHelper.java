package unlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

/** Opens the system's confirm-device-credential screen (PIN, pattern or password). */
public final class PasswordVerifyHelper {
    public static final int REQUEST_CODE_VERIFY_PASSWORD = 0x7A01;

    private PasswordVerifyHelper() {
    }

    /** @return false when no secure lock is set, so there is nothing to verify */
    public static boolean openPasswordVerify(Activity activity) {
        if (activity == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return false;
        }
        Intent intent = km.createConfirmDeviceCredentialIntent(null, null);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_VERIFY_PASSWORD);
        return true;
    }
}
