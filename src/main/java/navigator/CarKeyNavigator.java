package navigator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens other apps for the car-key pages (the vehicle maker's app, the app store) and reads strings. */
public final class CarKeyNavigator {

    private CarKeyNavigator() {
    }

    public static String getResString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return com.vivo.pay.base.bank.util.ApkFiles.isInstalled(context, packageName);
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        if (!isAppInstalled(context, packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the app store's page of the package (market:// link).
     *
     * @param source where the user came from, passed on as "th_name" when given
     */
    public static boolean openAppStore(Context context, String packageName, String source) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(source)) {
            uri.appendQueryParameter("th_name", source);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
