/*
 * Starts activities for an ad: it checks whether a package is installed, launches an app, opens
 * the app store page of the ad's app, or opens a landing url. Each opener returns whether an
 * activity started. All of them go through start, which adds the new-task flag for non-activity
 * contexts and turns a missing handler or a refused start into false.
 */
package com.vivo.adsdk.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.adsdk.common.model.ADModel;

/** Opening apps, the app store and landing pages for an ad. */
public final class CommonHelper {
    private static final String TAG = "CommonHelper";

    private CommonHelper() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the exception matters here: getPackageInfo throws NameNotFoundException when
            // the package is not installed, and flags 0 ask for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // getLaunchIntentForPackage gives null for a package that has no launcher activity or is
        // not installed, which yields false without starting anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(context, intent);
    }

    /** Opens the app store page of the ad's app ("market://details?id="). */
    public static boolean openAppStore(Context context, ADModel model, boolean autoDownload) {
        if (context == null || model == null || model.getAppInfo() == null
                || TextUtils.isEmpty(model.getAppInfo().getAppPackage())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + model.getAppInfo().getAppPackage()));
        intent.putExtra("auto_download", autoDownload);
        return start(context, intent);
    }

    /** Opens the ad's landing url (or {@code url} when given) in a browser. */
    public static boolean openUrlInWebView(Context context, ADModel model, String url, Object extra,
                                           boolean fromWeb, Object callback, String reqId) {
        // An explicit url wins over the model's landing url; with an empty url and a null model
        // the target is null and the call returns false.
        String target = !TextUtils.isEmpty(url) ? url : model == null ? null : model.getLinkUrl();
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        Log.d(TAG, "open landing " + target + " req " + reqId);
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }

    static boolean start(Context context, Intent intent) {
        try {
            // Starting an activity from a non-activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent + ": " + e);
            return false;
        }
    }
}
