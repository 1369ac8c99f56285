/*
 * Forwards both activity-alive checks to the utils package's ActivityStateUtils, taking either an
 * Activity or a Context.
 */
package com.vivo.wallet.base.toast;

import android.app.Activity;
import android.content.Context;

public class ActivityStateUtils {
    public static boolean isActivityAlive(Activity activity) {
        return com.vivo.wallet.base.utils.ActivityStateUtils.isActivityAlive(activity);
    }

    public static boolean isActivityAlive(Context context) {
        return com.vivo.wallet.base.utils.ActivityStateUtils.isActivityAlive(context);
    }
}
