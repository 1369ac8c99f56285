package com.vivo.pay.bank.network;

import android.app.Activity;
import android.net.Uri;

/** The package of the app that started an activity. */
public final class CallerPackageUtil {

    private CallerPackageUtil() {
    }

    /**
     * The calling package when the activity was started for a result, else the referrer's
     * package ("android-app://pkg"), else null.
     */
    public static String getCallerPackage(Activity activity) {
        if (activity == null) {
            return null;
        }
        String caller = activity.getCallingPackage();
        if (caller != null) {
            return caller;
        }
        Uri referrer = activity.getReferrer();
        if (referrer != null && "android-app".equals(referrer.getScheme())) {
            return referrer.getHost();
        }
        return null;
    }
}
