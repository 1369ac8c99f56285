package helper;

import android.app.Activity;
import android.app.KeyguardManager;

/** The keyguard helper under the name the swipe window uses (see unlock.KeyguardHelper). */
public final class KeyguardHelper {

    private KeyguardHelper() {
    }

    public static void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        unlock.KeyguardHelper.requestDismissKeyguard(activity, callback);
    }

    /** Asks the system to unlock the screen, without waiting for the outcome. */
    public static void unlockScreen(Activity activity) {
        unlock.KeyguardHelper.requestDismissKeyguard(activity, null);
    }
}
