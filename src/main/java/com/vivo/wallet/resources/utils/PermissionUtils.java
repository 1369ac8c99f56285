/*
 * Reads whether the app may post notifications and opens the system page where the user can turn
 * them on. isPermissionRequired is the negation of the same areNotificationsEnabled check, so the
 * two never disagree.
 */
package com.vivo.wallet.resources.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.vivo.wallet.base.utils.LogUtils;

/** Notification permission: its state, and the system page where the user turns it on. */
public class PermissionUtils {
    public static boolean isNotificationGranted(Context context) {
        // The application context is used, so the answer does not depend on which activity asks; a
        // null context throws here.
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /** True while the user still has to grant the notification permission. */
    public static boolean isPermissionRequired(Context context) {
        return !isNotificationGranted(context);
    }

    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // From Android 8 on, a per-app notification page exists; older systems fall back to the
        // app's details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // A device without the settings page leaves the user where they are; the failure is only
        // logged.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w("PermissionUtils", "no notification settings page", e);
        }
    }
}
