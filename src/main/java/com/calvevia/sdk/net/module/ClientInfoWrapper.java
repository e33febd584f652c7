package com.calvevia.sdk.net.module;

import android.content.Context;

import com.calvevia.sdk.utils.DeviceInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求头中的客户端信息(设备、系统、应用)
 */
public class ClientInfoWrapper {
    private static ClientInfoWrapper sClientInfo;
    private final Map<String, Object> info = new TreeMap<>();

    private ClientInfoWrapper(Context context) {
        DeviceInfo device = DeviceInfo.instance(context);
        info.put("device", "android");
        info.put("model", device.getDeviceModel());
        info.put("manufacturer", device.getDeviceManufacturer());
        info.put("os", device.getDeviceAndroidVersion());
        info.put("package", device.getPackageName());
        info.put("version", device.getVersionName());
    }

    public static synchronized void init(Context context) {
        if (sClientInfo == null && context != null) {
            sClientInfo = new ClientInfoWrapper(context.getApplicationContext());
        }
    }

    public static ClientInfoWrapper getHeader(Context context) {
        init(context);
        return sClientInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
