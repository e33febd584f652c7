package com.zallevan.client.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

import com.cylara.utils.ContextHolder;

/** The device's last known location from any provider as "longitude,latitude", or "" (no permission, no fix). */
public final class LocationHelper {
    private LocationHelper() {
    }

    public static String getLocation() {
        try {
            LocationManager lm = (LocationManager) ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return String.format(Locale.US, "%.2f,%.2f", location.getLongitude(), location.getLatitude());
                }
            }
        } catch (SecurityException ignored) {
            // no location permission
        }
        return "";
    }
}
