package com.galravex.lib.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Stand-in for the OAID device-id library (it asks the phone vendor's id service; no registry serves it): a plain
 * stand-in for the device. The device's advertising id is the secure setting "oaid"; a device without it answers
 * with an error, as a phone whose vendor service has no id does.
 */
public final class DeviceIDManager {
    public static final String SETTING = "oaid";

    private DeviceIDManager() {}

    public static boolean supportedOAID(Context context) {
        return context != null;
    }

    public static void getOAID(Context context, IGetter getter) {
        String oaid = Settings.Secure.getString(context.getContentResolver(), SETTING);
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new IllegalStateException("the device's id service has no OAID"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
