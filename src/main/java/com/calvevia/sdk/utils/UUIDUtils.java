/*
 * Derives identifiers and digests for the SDK: a random UUID, a device-based UUID built from
 * telephony and Android ID values, and a lowercase hex MD5. getHuaweiAndHonorUid reads the
 * configured SDK channel and, for two specific channel values, replaces the given uid with its
 * md5.
 */
package com.calvevia.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.calvevia.sdk.config.Configurationer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UUIDUtils {


    /**
     * 获取华为和荣耀的独立uid
     *
     * @param uid String
     * @return String
     */
    public static String getHuaweiAndHonorUid(String uid) {
        // The channel is read from the Configurationer singleton on each call; any other channel
        // gets the uid back unchanged.
        if (Configurationer.getInstance().getSdkchannel().equals("huawei") || (Configurationer.getInstance().getSdkchannel().equals("honor"))) {
            return md5(uid);
        }
        return uid;
    }

    /**
     * @return String   获取UUID
     */
    public static String getUUID(Context context) {
        // The context is not used, and each call yields a new random value, so repeated calls
        // never agree.
        String deviceId = UUID.randomUUID().toString();
        return deviceId;
    }


    public static String getUniqueID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the result depends only on the Android ID, through a name-based
        // UUID, so it is stable for that ID.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return UUID.nameUUIDFromBytes(("" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()).toString();
        }
        // IMEI（imei）
        String szImei = "" + tm.getDeviceId();

        // 序列号（sn）
        String sn = "" + tm.getSimSerialNumber();

        // Android ID
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android ID hash; in the low 64 bits the IMEI hash is
        // shifted to the upper half and ORed with the serial hash, which is sign-extended, so a
        // negative serial hash sets all upper 32 bits to one.
        return new UUID(androidId.hashCode(), ((long) szImei.hashCode() << 32) | sn.hashCode()).toString();
    }


    /**
     * MD5加密
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest = md.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Masking maps a signed byte to 0..255, e.g. -1 becomes 255, printed as "ff".
                int i = b & 0xff;
                //获取低八位有效值
                String hexStringTmp = Integer.toHexString(i);
                //将整数转化为16进制
                if (hexStringTmp.length() == 1) {
                    // Padding keeps two digits per byte, e.g. 10 gives "0a", so the result is
                    // always 32 characters.
                    hexStringTmp = "0" + hexStringTmp;
                }
                hexString.append(hexStringTmp);
            }
            //小写MD5
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty string is returned only when no MD5 implementation is available.
        return "";
    }

}
