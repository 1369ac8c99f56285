package com.vivo.wallet.pay.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vivo.wallet.base.utils.LogUtils;

/** Helpers of the payment pages. */
public class PayUtil {
    private static final String APP_STORE = "com.bbk.appstore";

    /** Opens the app's page in the app store (the system store when the wallet's one is missing). */
    public static void jumpToAppStore(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(APP_STORE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                LogUtils.w("PayUtil", "no app store for " + packageName);
            }
        }
    }
}
