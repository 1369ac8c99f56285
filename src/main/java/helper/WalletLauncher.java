/*
 * Starts this app's own launcher screen from the given activity; a null activity does nothing, and
 * a failed start is logged, not thrown.
 */
package helper;

import android.app.Activity;
import android.content.Intent;

/** Opens the wallet's home screen (the app's launcher activity). */
public final class WalletLauncher {

    private WalletLauncher() {
    }

    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            // Used when the package manager gives no launch intent, so the start stays limited to
            // this package.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            com.vivo.pay.base.common.util.AppLogger.e("WalletLauncher", "open: " + e);
        }
    }
}
