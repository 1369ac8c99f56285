/*
 * Asks the system keyguard service whether the lock screen is showing and whether a secure lock is
 * set, and asks it to dismiss the lock screen over an activity. Each method returns false, or does
 * nothing, when the service is unavailable.
 */
package unlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/** Keyguard (lock screen) queries and dismissal. */
public final class KeyguardHelper {

    private KeyguardHelper() {
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null service counts as not locked rather than throwing.
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isDeviceSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure();
    }

    /** Asks the system to dismiss the keyguard over the activity (API 26+); the callback gets the outcome. */
    public static void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        // requestDismissKeyguard exists only from API 26 (O), so on older devices this returns and
        // the callback is never invoked.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            km.requestDismissKeyguard(activity, callback);
        }
    }
}
