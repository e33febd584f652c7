/*
 * Static entry point that loads and starts the native library, reaches Android system services and
 * keeps a few app preferences. initNative first makes sure a root directory exists and prepares
 * storage in it. It then loads and initializes the native side, configures HTTP and sensors, and
 * logs the native version. The service getters and getPerfConfig delegate to SystemServices, which
 * fetches everything once on first use. ContextHolder must hold a context before SystemServices or
 * the preference and permission helpers are used.
 */
package com.cylara.acsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.helper.StartupHelper;
import com.cylara.acsdk.helper.StorageHelper;
import com.cylara.acsdk.widget.PermissionCallback;
import com.cylara.acsdk.widget.PermissionHelper;
import com.cylara.utils.BSLog;
import com.cylara.utils.Log;

import java.io.File;

public final class StreamSdk {

    /**
     * getPermissions returns this same array, so a change to one of its elements is seen by every
     * caller.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Passes false, so storage is set up through StorageHelper.prepareDefault.
     */
    public static void init(final Context context, final File root) {
       initNative(context, root, false);
    }

    /**
     * A null root falls back to the app's files directory. The directory is prepared before
     * nativeInit because nativeInit receives its absolute path. The flag picks
     * StorageHelper.prepare(root, true) over prepareDefault.
     */
    public static void initNative(final Context ctx, File root, boolean v) {
        if (root == null) {
            root = ctx.getFilesDir();
        }
        // The mkdirs result is ignored; if the directory cannot be made, setup still goes on with
        // the same path.
        if (!root.exists()) {
            //noinspection ResultOfMethodCallIgnored
            root.mkdirs();
        }
        if (v) {
            StorageHelper.prepare(root, true);
        } else {
            StorageHelper.prepareDefault(root);
        }
        // nativeInit is a JNI call, so the library must be loaded first; it receives the absolute
        // root and cache paths.
        JniNative.loadLibrary();
        JniNative.nativeInit(root.getAbsolutePath(), ctx.getCacheDir().getAbsolutePath());
        com.cylara.https.HttpRequest.configure(false, 0, 0);
        com.cylara.acsdk.sensor.SensorConfig.setEnabled(true);


        AcsConfigEx.init(0);
        StartupHelper.onInit();

        Log.info("AppMain", JniNative.getVersion() + ", " + JniNative.getBuildInfo());
    }

    /**
     * Level 4 is applied only after both BSLog and the native log have been set up.
     */
    public static void setup(final Context context, final File aFile) {
        BSLog.setup();
        JniNative.setupLog(context, aFile);
        BSLog.setLevel(4);
    }

    public static String[] getPermissions() {
        return PERMISSIONS;
    }

    public static void requestPermissions(final PermissionCallback listener, final String... requested) {
        PermissionHelper.requestPermissions(com.cylara.utils.ContextHolder.getContext(), listener, requested);
    }

    /**
     * The file is named after the app's package and opened with mode 0, the private mode. Each
     * call looks it up again through ContextHolder.
     */
    public static SharedPreferences getPrefs() {
        final Context context = com.cylara.utils.ContextHolder.getContext();
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    public static void saveBundleVersion(final String version) {
        final SharedPreferences prefs = getPrefs();
        // commit writes synchronously on the calling thread; its success flag is not checked.
        prefs.edit().putString("bundleVersion", version).commit();
    }

    public static String getBundleVersion() {
        // Gives 0.0 until a version has been saved.
        return getPrefs().getString("bundleVersion", "0.0");
    }

    public static boolean hasPermissions(final String... requested) {
        return PermissionHelper.hasPermissions(com.cylara.utils.ContextHolder.getContext(), requested);
    }

    public static ConnectivityManager getConnectivityManager() {
        return SystemServices.getConnectivityManager();
    }

    public static LocationManager getLocationManager() {
        return SystemServices.getLocationManager();
    }

    public static PerfConfig getPerfConfig() {
        return SystemServices.getPerfConfig();
    }

    public static SensorManager getSensorManager() {
        return SystemServices.getSensorManager();
    }

    public static AudioManager getAudioManager() {
        return SystemServices.getAudioManager();
    }

    public static TelephonyManager getTelephonyManager() {
        return SystemServices.getTelephonyManager();
    }

    public static WifiManager getWifiManager() {
        return SystemServices.getWifiManager();
    }

    /**
     * The static block runs the first time this class is used, for example through a StreamSdk
     * getter or PerfConfig.applyBundle. It calls methods on the held context directly, so a
     * context must be there by then. Services are fetched only once; a later context change is not
     * picked up.
     */
    public static class SystemServices {

        public static final PerfConfig perfConfig;

        public static final LocationManager locationManager;
        public static final ConnectivityManager connectivityManager;
        public static final SensorManager sensorManager;
        public static final WifiManager wifiManager;
        public static final AudioManager audioManager;
        public static final TelephonyManager telephonyManager;

        static {
            final Context context = com.cylara.utils.ContextHolder.getContext();

            locationManager = (LocationManager) com.cylara.utils.ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            connectivityManager = (ConnectivityManager) com.cylara.utils.ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            sensorManager = (SensorManager) com.cylara.utils.ContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
            context.getPackageManager();
            // The last three services come from the application context, while the first three use
            // the held context as it is.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Only one PerfConfig is created here, so every getPerfConfig call returns the same
            // object.
            perfConfig = new PerfConfig();
        }

        public static LocationManager getLocationManager() {
            return SystemServices.locationManager;
        }

        public static WifiManager getWifiManager() {
            return SystemServices.wifiManager;
        }

        public static AudioManager getAudioManager() {
            return SystemServices.audioManager;
        }

        public static TelephonyManager getTelephonyManager() {
            return SystemServices.telephonyManager;
        }

        public static ConnectivityManager getConnectivityManager() {
            return SystemServices.connectivityManager;
        }

        public static PerfConfig getPerfConfig() {
            return SystemServices.perfConfig;
        }

        public static SensorManager getSensorManager() {
            return SystemServices.sensorManager;
        }
    }
}
