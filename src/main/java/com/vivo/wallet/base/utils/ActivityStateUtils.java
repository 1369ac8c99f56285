/*
 * Checks an Activity directly, or unwraps a context's ContextWrapper layers until an Activity
 * appears and checks that one. Alive means not null, not finishing and not destroyed.
 */
package com.vivo.wallet.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether an activity (or the activity behind a context) can still show UI. */
public class ActivityStateUtils {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return isActivityAlive((Activity) c);
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Reached for null, an application context, or any wrapper chain without an Activity.
        return false;
    }
}
