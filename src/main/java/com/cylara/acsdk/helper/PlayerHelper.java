package com.cylara.acsdk.helper;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.media.StreamSdkO;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class PlayerHelper {
    @SneakyThrows
    public static JSONObject buildDeviceInfo() {
        JSONObject object = new JSONObject()
                .put("model", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER);
        try {
            object.put("carriers", com.cylara.acsdk.StreamSdkQ.StreamSdkO().getSimOperatorName());
        } catch (Exception e) {
            object.put("carriers", "unknown");
        }
        try {
            final Location location = com.cylara.acsdk.sensor.StreamSdkQ.StreamSdkQ();
            object.put("gps", location.getLongitude() + "," + location.getLatitude());
        } catch (Exception e) {
            object.put("gps", "0.000,0.000");
        }

        return object.put("cpu.abi", Build.CPU_ABI)
                .put("API", Build.VERSION.SDK_INT);
    }


    public static void reportIpAddresses() {
        StreamSdkU.StreamSdkQ().StreamSdkQ(new Runnable() {
            @Override
            public void run() {
                String wlanAddress = DeviceHelper.getIpAddress();
                String wiredAddress = com.cylara.https.StreamSdkQ.StreamSdkR(3000);
                AcsConfigEx.StreamSdkQ(new String[]{wlanAddress, wiredAddress});
            }
        });
    }

    public static void reportDecoderCapabilities() {
        StreamSdkU.StreamSdkQ().StreamSdkQ(() -> AcsConfig.nativePutInfo("decoderCapabilities", com.cylara.acsdk.media.StreamSdkU.StreamSdkU().toString()));
    }

    public static void saveCameraJson() {
        try {
            JSONObject json = StreamSdkO.StreamSdkQ();
            if (json != null) {
                File camera_json = new File(AcsConfig.StreamSdkQ(), "camera.json");
                OutputStream os = new FileOutputStream(camera_json);
                os.write(json.toString().getBytes());
                os.close();

                com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkQ(2, camera_json.getAbsolutePath(), "camera.json", 100);
            }
        } catch (Exception ex) {
            Log.error("PlayerHelper", ex.toString());
            ex.printStackTrace();
        }
    }

    // -1: no network, 1: Wi-Fi connected or connecting, 0: another network.
    public static int getNetworkStatus() {
        final ConnectivityManager cm = com.cylara.acsdk.StreamSdkQ.StreamSdkR();
        final NetworkInfo info = cm.getActiveNetworkInfo();
        int status = -1;
        if (info != null && info.isAvailable()) {
            status = 0;
            NetworkInfo wlan = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wlan != null) {
                final NetworkInfo.State wifi = wlan.getState();
                if (wifi != null && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)) {
                    status = 1;
                }
            }
        }

        return status;
    }

    public static void reportNetworkStatus() {
        try {
            int status;

            com.cylara.acsdk.adapter.StreamSdkE.StreamSdkW(buildDeviceInfo());
            if ((status = getNetworkStatus()) >= 0) {
                com.cylara.acsdk.adapter.StreamSdkE.StreamSdkS(status);
            }
        } catch (Exception ex) {
            Log.error("PlayerHelper", ex.toString());
            ex.printStackTrace();
        }
    }
}
