/*
 * Answers app-wide questions from the application context that VivoNfcPayApplication provides:
 * notification state, installed packages and their version codes, screen size, a reverse-geocoded
 * address and the active network type as numbers. Instance methods go through the single eager
 * INSTANCE, and the static ones borrow its context, so all of them depend on the application
 * object existing.
 */
package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.location.Address;
import android.location.Geocoder;

import androidx.core.app.NotificationManagerCompat;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.wallet.base.utils.LogUtils;

import java.util.List;
import java.util.Locale;

/** App-wide facts: the application context, installed packages, notification state, a click flag. */
public class AppUtils {
    private static final AppUtils INSTANCE = new AppUtils();
    /**
     * Volatile, so a flag set on one thread is seen by reads on another.
     */
    private volatile boolean isClick;

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return VivoNfcPayApplication.getInstance().getApplicationContext();
    }

    /** Whether notifications are on for this app ({@code packageName} is this app's own name). */
    public boolean isNotificationsEnabledForPackage(String packageName) {
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
    }

    /** Set when the user opened an information item, so the list knows to refresh its read marks. */
    public void setIsClick(boolean click) {
        this.isClick = click;
    }

    public boolean isClick() {
        return isClick;
    }

    public static boolean isAppInstalled(String packageName) {
        return com.vivo.pay.base.bank.util.ApkFiles.isInstalled(INSTANCE.getApplicationContext(), packageName);
    }

    /** The address at the given coordinates (decimal strings), or null if unknown. */
    public static Address convertAddress(String latitude, String longitude) {
        // Any failure, such as a null or non-numeric coordinate or a failing Geocoder lookup, is
        // logged and gives null, as does an empty result.
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            Geocoder geocoder = new Geocoder(INSTANCE.getApplicationContext(), Locale.getDefault());
            // Asks for at most one match and returns it. Geocoder runs the lookup synchronously,
            // so the call blocks until it answers.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            LogUtils.w("AppUtils", "convertAddress failed", e);
            return null;
        }
    }

    /** Screen size in pixels as "width*height". */
    public String getScreenSizeWithStar() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // A 1080 by 2400 display gives "1080*2400".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) INSTANCE.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Network generation: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 9 other. */
    public static int getNetTypeByNum() {
        NetworkInfo info = activeNetwork();
        // A network that exists but isn't connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked first, so the subtype switch below sees only networks that are not
        // Wi-Fi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // The subtype constants are grouped by generation: EDGE gives 2, HSPA 3, LTE 4 and NR 5.
        // Any subtype not listed, including unknown, falls to 9.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 9;
        }
    }

    /** Connection kind: 0 none, 1 Wi-Fi, 2 mobile data, 3 other. */
    public static int getNetworkConnectTypeByNum() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, gives 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** Version code of an installed app, -1 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            // Reads the int versionCode of the package info; a package that PackageManager doesn't
            // know gives -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
