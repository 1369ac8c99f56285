/*
 * Picks the newest last-known fix across the enabled location providers and turns a place back
 * into an address with the Geocoder. getLocation returns latitude first, while getAddress takes
 * longitude first, so passing one into the other needs the order swapped. Both return null when
 * the application instance is missing.
 */
package com.vivo.pay.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location and the address there. Needs the location permission; without
 * it (or without a fix) the answers are null.
 */
public final class LocationUtils {
    private static final String TAG = "LocationUtils";

    private LocationUtils() {
    }

    /** {latitude, longitude} of the last known location, or null. Call off the main thread. */
    @SuppressWarnings("MissingPermission")
    public static String[] getLocation() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null) {
            return null;
        }
        boolean fine = ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough. A provider that the granted permission does not cover
        // throws a SecurityException, which the per-provider catch below handles.
        if (!fine && !coarse) {
            LogUtil.i(TAG, "no location permission");
            return null;
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest timestamp wins whatever
        // its accuracy. For example, a network fix 5 s old beats a GPS fix 2 min old.
        for (String provider : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // A refused provider is logged and skipped, so the remaining providers can still
                // supply a fix.
                LogUtil.e(TAG, "provider " + provider + ": " + e.getMessage());
            }
        }
        if (best == null) {
            return null;
        }
        return new String[]{String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude())};
    }

    /**
     * The address at the place (Geocoder), or null.
     *
     * @param tag who asks, for the log
     */
    public static Address getAddress(String longitude, String latitude, String tag) {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Null or non-numeric text throws here, and the catch below turns that into a null
            // result.
            double lon = Double.parseDouble(longitude);
            double lat = Double.parseDouble(latitude);
            @SuppressWarnings("deprecation")
            List<Address> list = new Geocoder(app, Locale.CHINA).getFromLocation(lat, lon, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            LogUtil.e(TAG, tag + " getAddress: " + e.getMessage());
            return null;
        }
    }
}
