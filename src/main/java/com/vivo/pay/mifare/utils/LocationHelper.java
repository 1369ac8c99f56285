package com.vivo.pay.mifare.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.pay.base.VivoNfcPayApplication;

/** Location for the door-card source list: whether location is on, and the last known place (cached). */
public final class LocationHelper {
    private static Location lastLocation;

    private LocationHelper() {
    }

    public static boolean isLocationEnabled() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        if (app == null) {
            return false;
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static synchronized void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static synchronized Location getLastLocation() {
        return lastLocation;
    }

    /** Forgets the cached place (the page is left). */
    public static synchronized void clear() {
        lastLocation = null;
    }
}
