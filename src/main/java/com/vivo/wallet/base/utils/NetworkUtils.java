package com.vivo.wallet.base.utils;

import android.app.Activity;
import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Network state from the ConnectivityManager, plus the liveness check some callers make with it. */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return com.vivo.pay.base.common.util.NetworkUtils.isNetworkConnected(context == null ? null : context.getApplicationContext());
    }

    /** For an Activity: whether it is still alive (not finishing or destroyed); for any other context: whether the network is up. */
    public static boolean isAvailable(Context context) {
        if (context instanceof Activity) {
            return isActivityValid((Activity) context);
        }
        return isNetworkAvailable(context);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The first non-loopback IPv4 address of this device, or "" if there is none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("NetworkUtils", "getIpAddress failed", e);
        }
        return "";
    }
}
