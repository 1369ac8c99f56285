package push;

import android.app.Activity;

import com.vivo.wallet.resources.utils.PermissionUtils;

/** Opens the system page of the wallet's notification settings. */
public class NotificationSettingsHelper {

    public static void openSettings(Activity activity) {
        PermissionUtils.openNotificationSettings(activity);
    }
}
