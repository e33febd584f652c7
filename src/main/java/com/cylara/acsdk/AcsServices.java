package com.cylara.acsdk;

import android.content.Context;
import android.location.LocationManager;

import com.cylara.utils.ContextHolder;

/** System services of the engine's context. */
public final class AcsServices {
    private AcsServices() {
    }

    public static LocationManager getLocationManager() {
        return (LocationManager) ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
