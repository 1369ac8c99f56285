/*
 * Builds an app-details settings intent for the activity's own package and starts it, logging
 * instead of crashing when no activity can handle it.
 */
package com.vivo.wallet.bookkeep.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system page where the user grants the wallet's permissions. */
public class PermissionSettingUtils {
    public static void openSettings(Activity activity) {
        // The package URI selects this app's own details page rather than the general settings
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BookKeepLog.w("PermissionSettingUtils", "no settings page: " + e.getMessage());
        }
    }
}
