package com.cylara.acsdk;

import android.content.SharedPreferences;

/** The engine's preferences under the launcher's name ({@link AcsSdk#getPreferences()}). */
public final class AcsdkPreferences {
    private AcsdkPreferences() {
    }

    public static SharedPreferences getPreferences() {
        return AcsSdk.getPreferences();
    }
}
