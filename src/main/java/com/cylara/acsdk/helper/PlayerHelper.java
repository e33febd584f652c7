/*
 * Collects device and network facts and pushes them into SDK settings and native configuration.
 * buildDeviceInfo supplies the extra user agent that reportNetworkStatus sets, and
 * getNetworkStatus decides the network type that follows. IP address and decoder-capability
 * reports run on TaskExecutor, off the calling thread. saveCameraJson writes camera.json under the
 * SDK root path and then submits that file.
 */
package com.cylara.acsdk.helper;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.StreamSdk;
import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsSettings;
import com.cylara.acsdk.media.CameraUtils;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;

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
            object.put("carriers", StreamSdk.getTelephonyManager().getSimOperatorName());
        } catch (Exception e) {
            object.put("carriers", "unknown");
        }
        try {
            @SuppressLint("MissingPermission") final Location location = StreamSdk.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
            object.put("gps", location.getLongitude() + "," + location.getLatitude());
        } catch (Exception e) {
            object.put("gps", "0.000,0.000");
        }

        return object.put("cpu.abi", Build.CPU_ABI)
                .put("API", Build.VERSION.SDK_INT);
    }


    public static void reportIpAddresses() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The array order is fixed as the WLAN address, then the wired address.
                String wlanAddress = DeviceHelper.getIpAddress();
                String wiredAddress = DeviceHelper.getIpAddress(ContextHolder.getContext());
                AcsConfigEx.setAddresses(new String[]{wlanAddress, wiredAddress});
            }
        });
    }

    public static void reportDecoderCapabilities() {
        // The capabilities are converted to a string and stored under "decoderCapabilities" on the
        // executor thread.
        TaskExecutor.getInstance().execute(() -> AcsConfig.nativePutInfo("decoderCapabilities", MediaTrack.getCapabilities().toString()));
    }

    public static void saveCameraJson() {
        try {
            JSONObject json = CameraUtils.getCameraJson();
            // A null camera JSON skips both the write and the submit. Each call overwrites
            // camera.json, and the file is submitted only after the stream is closed.
            if (json != null) {
                File camera_json = new File(AcsConfig.getRootPath(), "camera.json");
                OutputStream os = new FileOutputStream(camera_json);
                os.write(json.toString().getBytes());
                os.close();

                AcsAdapter.getInstance().submitFile(2, camera_json.getAbsolutePath(), "camera.json", 100);
            }
        } catch (Exception ex) {
            Log.error("PlayerHelper", ex.toString());
            ex.printStackTrace();
        }
    }

    // -1: no network, 1: Wi-Fi connected or connecting, 0: another network.
    public static int getNetworkStatus() {
        final ConnectivityManager cm = StreamSdk.getConnectivityManager();
        final NetworkInfo info = cm.getActiveNetworkInfo();
        int status = -1;
        if (info != null && info.isAvailable()) {
            // Any available active network gives 0 unless the Wi-Fi network is connected or
            // connecting; for example, mobile data alone gives 0.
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

            AcsSettings.setExtraUserAgent(buildDeviceInfo());
            // The user agent is always set first. A status of -1 is not forwarded, so the stored
            // network type keeps its last value while offline.
            if ((status = getNetworkStatus()) >= 0) {
                AcsSettings.setNetworkType(status);
            }
        } catch (Exception ex) {
            Log.error("PlayerHelper", ex.toString());
            ex.printStackTrace();
        }
    }
}
