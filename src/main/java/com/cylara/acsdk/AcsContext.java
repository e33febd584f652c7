package com.cylara.acsdk;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cylara.utils.ContextHolder;
import com.cylara.utils.DeviceHelper;

/** The engine's context: the Wi-Fi service and the device's id ({@link DeviceHelper#getUid()}). */
public final class AcsContext {
    private static final DeviceProvider DEVICE_PROVIDER = DeviceHelper::getUid;

    private AcsContext() {
    }

    public interface DeviceProvider {
        String getDeviceId();
    }

    public static DeviceProvider getDeviceProvider() {
        return DEVICE_PROVIDER;
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
