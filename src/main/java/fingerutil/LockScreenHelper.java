/*
 * Lets an activity show over the lock screen and turn the screen on, then asks for the keyguard to
 * be dismissed without waiting for the result.
 */
package fingerutil;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Wakes the screen over an activity so the user can unlock the device. */
public final class LockScreenHelper {

    private LockScreenHelper() {
    }

    public static void showUnlockScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        // API 27 added activity methods for this; older systems use the equivalent window flags
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setTurnScreenOn(true);
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        unlock.KeyguardHelper.requestDismissKeyguard(activity, null);
    }
}
