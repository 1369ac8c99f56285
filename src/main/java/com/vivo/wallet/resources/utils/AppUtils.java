package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.content.pm.PackageManager;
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
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            INSTANCE.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The address at the given coordinates (decimal strings), or null if unknown. */
    public static Address convertAddress(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            Geocoder geocoder = new Geocoder(INSTANCE.getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            LogUtils.w("AppUtils", "convertAddress failed", e);
            return null;
        }
    }
}
