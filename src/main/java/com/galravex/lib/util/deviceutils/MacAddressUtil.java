package com.galravex.lib.util.deviceutils;

import android.content.Context;

/** 设备 MAC（取 wlan0 硬件地址，取不到时用 IP，见 MacUtil） */
public class MacAddressUtil {

    public static String getMac(Context context) {
        return MacUtil.INSTANCE.getMac();
    }
}
