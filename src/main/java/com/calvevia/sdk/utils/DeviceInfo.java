/*
 * Reads device, build, SIM and screen information from Android APIs through one Context, caching
 * several identifiers in fields after a non-empty read. Most lookups catch exceptions and fall
 * back to marker strings such as "UnKnow" or "unknown", and optDeviceID prefers the telephony
 * device ID over ANDROID_ID. Above SDK 28, getMImsi does not read the subscriber ID; it derives an
 * ID from ANDROID_ID or, failing that, from a hash of build fields. getMImei1 and getMImei2 pick
 * 15-character entries from a list gathered from several TelephonyManager calls.
 */
package com.calvevia.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Shared instance created by instance(); the constructor is public too, so separate objects
     * can also exist.
     */
    private static DeviceInfo deviceInfo;
    private String android_id;
    /**
     * Kept for the object's lifetime and used by every lookup. For the shared instance this is the
     * context from the first instance call.
     */
    private Context context;
    private String imei;
    private String imsi;
    private String imei1;
    private String imei2;
    /**
     * Caches the build-derived UUID so getUUID computes it only once per object.
     */
    private String uuid;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    private String getId() {
        try {
            // Reads through Settings.System with the Secure key; any exception gives "unknown".
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "unknown";
        }
    }

    private String getImei() {
        String result = "UnKnow";
        try {
            // If the call throws, for example because permission is missing, the exception is
            // swallowed and "UnKnow" stays.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (null != deviceId) {
                result = deviceId;
            }
        } catch (Exception e) {
            // 获取失败时返回默认值
        }

        return result;
    }

    /**
     * Only the first call's context is stored; later calls return the same object whatever context
     * they pass.
     */
    public static DeviceInfo instance(Context context) {
        if (deviceInfo == null) {
            synchronized (DeviceInfo.class) {
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo(context);
                }
            }
        }
        return deviceInfo;
    }

    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme's actionBarSize into pixels with the current display metrics; 0
            // when the theme does not resolve it.
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public synchronized String getVersionName() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when the package lookup fails.
        return null;
    }

    public String getAndroid_id() {
        // Only a non-empty value stays cached, so a null or empty result is looked up again on the
        // next call, while the "unknown" marker is cached.
        if (TextUtils.isEmpty(android_id)) {
            android_id = getId();
        }
        return android_id;
    }

    public String getBuildId() {
        return Build.DISPLAY;
    }

    public String getDeviceAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public String getMImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = getImei();
        }
        return imei;
    }

    public String getMImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = getImsi();
        }
        return imsi;
    }

    private String getImsi() {
        String result = "unknown";
        // Above SDK 28 the result is a derived ID rather than the subscriber ID. Below that, an
        // exception leaves "unknown", while a null from getSubscriberId is returned and looked up
        // again on the next getMImsi call.
        if (Build.VERSION.SDK_INT > 28) {
            result = getUniqueID();
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String getUniqueID() {
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        String id = null;
        // An empty ANDROID_ID and one fixed ANDROID_ID value are both rejected, which sends the
        // lookup on to getUUID.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            try {
                // Name-based UUID of the ANDROID_ID bytes, so the same ANDROID_ID always maps to
                // the same UUID.
                id = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    private String getUUID() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // Each of the 13 build strings adds one digit, its length mod 10, e.g. a 7-character BOARD
        // adds "7", so the result is "35" followed by 13 digits. A null CPU_ABI adds 0.
        final String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI != null ? Build.CPU_ABI.length() % 10 : 0) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        // On Q and later the low 64 bits are a fixed constant, so the UUID depends only on the
        // build digits; earlier levels use the serial's hash for the low bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uuid = new UUID(m_szDevIDShort.hashCode(), -284840886).toString();
        } else {
            String serial;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Build.getSerial requires phone-state permission on these levels.
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        // 由硬件信息拼凑出的号码生成UUID
        return uuid;
    }

    public String getPackageName() {
        String pkgName = context.getPackageName();
        if (pkgName == null) {
            pkgName = "UnKnow";
        }
        return pkgName;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public int getProvider() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = tm.getSimOperator();
        int provider;
        // Maps SIM operator codes to 1, 2 or 4, and every other code to 0; with no SIM the
        // operator string is typically empty, which also gives 0.
        if (operatorName.equals("46000") || operatorName.equals("46002") || operatorName.equals("46007")) {
            provider = 1;
        } else if (operatorName.equals("46001") || operatorName.equals("46006")) {
            provider = 2;
        } else if (operatorName.equals("46003") || operatorName.equals("46005")) {
            provider = 4;
        } else {
            provider = 0;
        }
        return provider;
    }

    public long getRam() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        long totalMemorySize = info.totalMem;
        // totalMem is in bytes, so the result is in KiB, e.g. 4294967296 bytes gives 4194304.
        return totalMemorySize / 1024;
    }

    public String getSerial() {
        return Build.SERIAL;
    }

    public String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    public String getSimOperatorName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    public List<String> getSimSerial() {
        final List<String> simSerialList = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Adds at most one serial; on an exception the list is empty, and a null return is
            // added as a null element.
            simSerialList.add(tm.getSimSerialNumber());
        } catch (Exception e) {

        }
        return simSerialList;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework dimen by name; the result stays 0 when the ID is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public String optDeviceID() {
        String deviceId = getImei();
        // Falls back to ANDROID_ID when the device ID is the "UnKnow" marker or empty.
        if (!deviceId.equals("UnKnow") && !deviceId.equals("")) {
            return deviceId;
        }
        return getAndroid_id();
    }

    public String getMImei1() {
        if (TextUtils.isEmpty(imei1)) {
            imei1 = getImei1();
        }
        return imei1;
    }

    public String getMImei2() {
        if (TextUtils.isEmpty(imei2)) {
            imei2 = getImei2();
        }
        return imei2;
    }

    private String getImei1() {
        String result = "UnKnow";
        try {
            List<String> deviceIdList = getDeviceIdList(context);
            if (!deviceIdList.isEmpty()) {
                for (String re : deviceIdList) {
                    // The first entry with exactly 15 characters wins. The list starts with
                    // getDeviceId(), then holds the per-slot values for slots 0 to 2.
                    if (re.length() == 15) {
                        result = re;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getImei2() {
        String result = "UnKnow";
        try {
            List<String> deviceIdList = getDeviceIdList(context);
            if (!deviceIdList.isEmpty() && deviceIdList.size() >= 2) {
                for (int i = 0; i < deviceIdList.size(); i++) {
                    // Skips index 0 and takes the first later entry with 15 characters; e.g.
                    // [A(15), B(14), C(15)] gives C, and a single-entry list leaves "UnKnow".
                    if (i != 0 && deviceIdList.get(i).length() == 15) {
                        result = deviceIdList.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static List<String> getDeviceIdList(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<String> list = new ArrayList<>();
        String deviceId = null;
        try {
            deviceId = mTelephonyManager.getDeviceId();
        } catch (Exception | NoSuchMethodError e) {
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            list.add(deviceId);
        }
        // Tries slots 0, 1 and 2; the contains checks list each value once, e.g. equal
        // getDeviceId() and getImei(0) results appear only once.
        for (int i = 0; i < 3; i++) {
            try {
                try {
                    deviceId = mTelephonyManager.getImei(i);
                    if (deviceId != null && !deviceId.isEmpty() && !list.contains(deviceId)) {
                        list.add(deviceId);
                    }
                } catch (Exception | NoSuchMethodError e) {
                }
                // The slot form of getDeviceId is called only at API 23 and above; below that,
                // deviceId is cleared so the value from getImei(i) is not added twice.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    deviceId = mTelephonyManager.getDeviceId(i);
                } else {
                    deviceId = null;
                }
                if (deviceId != null && !deviceId.isEmpty() && !list.contains(deviceId)) {
                    list.add(deviceId);
                }
            } catch (Exception | NoSuchMethodError e) {
                continue;
            }
        }
        return list;
    }
}
