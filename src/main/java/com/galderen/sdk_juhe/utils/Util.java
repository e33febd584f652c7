package com.galderen.sdk_juhe.utils;

import android.content.Context;
import android.provider.Settings;

public class Util {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
