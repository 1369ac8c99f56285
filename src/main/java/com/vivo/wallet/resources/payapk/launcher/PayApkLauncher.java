package com.vivo.wallet.resources.payapk.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.wallet.base.toast.DeviceUtils;
import com.vivo.wallet.base.utils.LogUtils;

/** Opens the app store page of the payment app so the user can install it. */
public class PayApkLauncher {
    public static boolean launch(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DeviceUtils.PAY_APK_PACKAGE));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.w("PayApkLauncher", "no app store", e);
            return false;
        }
    }
}
