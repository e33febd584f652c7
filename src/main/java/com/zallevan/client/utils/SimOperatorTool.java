package com.zallevan.client.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's operator as the port maps name it ({@code isp}). */
public final class SimOperatorTool {
    private SimOperatorTool() {
    }

    /** The operator's name, or "" without a SIM. */
    public static String StreamSdkW(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
