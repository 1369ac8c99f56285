package fingerutil;

import android.app.Activity;
import android.app.KeyguardManager;

/** The keyguard helper under the name the pre-Android-9 fingerprint code uses. */
public final class KeyguardHelper {

    private KeyguardHelper() {
    }

    public static void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        unlock.KeyguardHelper.requestDismissKeyguard(activity, callback);
    }
}
