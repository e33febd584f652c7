/*
 * Provides a device identifier that persists across launches by keeping it in small text files.
 * getDeviceId first tries the stored values: the shared Documents file, read only below Android 11
 * (API 30), and then the app-specific external Documents file. Otherwise it takes the first
 * non-empty value among OAID, IMEI and ANDROID_ID, falling back to a generated UUID string. A
 * value taken from those sources is written back through saveDeviceId, which writes the same two
 * files under the same version rule. File errors are caught and printed, so a failed read yields
 * an empty string and a failed write is skipped.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Objects;
import java.util.UUID;

public class SystemInfoUtils {

    /**
     * get DeviceId，外部文件目录OR内部文件目录都没有，则获取OAID，IMEI，ANDROID_ID，最后生成随机id
     * 手机版本号是否高于30
     */
    public static synchronized String getDeviceId(Context context) {
        //判断手机版本号是否高于30，高于就不在外部私有目录操作文件。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //Build.VERSION_CODES.R 版本值是30
            String externalDeviceId = getExternalSaveDeviceId(context);// get DeviceId From External
            // A stored value is accepted only if it is non-empty and StringUtil.filter does not
            // turn it into "0" or "0-"; otherwise the next source is tried.
            if (!TextUtils.isEmpty(externalDeviceId)) {
                String filterString = StringUtil.filter(externalDeviceId);
                if (!"0".equals(filterString) && !"0-".equals(filterString)) {//过滤掉一些无用的id(0,0-)
                    return externalDeviceId;
                }
            }
        }
        //获取私有目录下的id
        String selfDeviceId = getSelfSaveDeviceId(context);
        // Values found in a file are returned without being saved again, so an id found only in
        // the shared file is not copied into the app's own file.
        if (!TextUtils.isEmpty(selfDeviceId)) {
            String filterString = StringUtil.filter(selfDeviceId);
            if (!"0".equals(filterString) && !"0-".equals(filterString)) {//过滤掉一些无用的id(0,0-)
                return selfDeviceId;
            }
        }
        //外部文件目录OR内部文件目录都没有，则生成设备号
        String oaid = OAIDConstants.OAID;
        // The method is synchronized, so two first-time callers cannot both reach the fallbacks
        // and persist different ids. OAIDConstants.OAID and HttpConstant.IMEI are read as they
        // stand at call time, and whichever source wins is then saved.
        if (!TextUtils.isEmpty(oaid)) {
            saveDeviceId(oaid, context);
            return oaid;
        }
        String IMEI = HttpConstant.IMEI;
        if (!TextUtils.isEmpty(IMEI)) {
            saveDeviceId(IMEI, context);
            return IMEI;
        }
        String ANDROID_ID = DeviceInfoConstant.INSTANCE.getANDROID_ID();
        if (!TextUtils.isEmpty(ANDROID_ID)) {
            saveDeviceId(ANDROID_ID, context);
            return ANDROID_ID;
        }
        // The generated value is saved so later calls find it in a file instead of generating a
        // new one.
        String RandomId = getRandomId();
        saveDeviceId(RandomId, context);
        return RandomId;
    }

    /**
     * 获取Document目录的路径
     */
    private static String getDocumentsPath(Context context) {
        File file = context.getExternalFilesDir(null);
        // Climbs from the app-specific external files directory until the path no longer contains
        // "/Android". For example, /storage/emulated/0/Android/data/<pkg>/files climbs four levels
        // to /storage/emulated/0, which gives /storage/emulated/0/Documents. requireNonNull throws
        // if external storage is unavailable, and callers catch that.
        do {
            file = Objects.requireNonNull(file).getParentFile();
        } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
        return Objects.requireNonNull(file).getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
    }

    /**
     * 获取应用私有外部目录下Document目录的路径
     */
    public static String getSelfPath(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable; the reading
        // and writing callers catch the resulting exception.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }

    /**
     * get RandomId
     */
    public static String getRandomId() {
        // The three int lengths are added before the fingerprint is joined on, so lengths 5, 7 and
        // 9 give "21" followed by Build.FINGERPRINT.
        String m_szDevIDShort = Build.BOARD.length() + Build.BRAND.length() + Build.MODEL.length() + Build.FINGERPRINT;
        // The high 64 bits come from that string's hash and the low 64 bits from the current
        // milliseconds, so two calls in the same millisecond on one device give the same string.
        return new UUID(m_szDevIDShort.hashCode(), System.currentTimeMillis()).toString();
    }

    /**
     * get DeviceId From External，Environment.DIRECTORY_文件夹目录
     */
    public static String getExternalSaveDeviceId(Context context) {
        String deviceId = "";
        try {
            // The leading slash in the child path is still resolved under the Documents directory.
            File file = new File(getDocumentsPath(context), "/SdkFile/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            StringBuilder stringBuilder = new StringBuilder();
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                int readCount;
                char[] arr = new char[10];
                while ((readCount = bufferedReader.read(arr)) != -1) {
                    stringBuilder.append(arr, 0, readCount);
                }
                fileReader.close();
                bufferedReader.close();
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when the file is missing or reading failed, which getDeviceId treats as not found.
        return deviceId;
    }

    /**
     * get DeviceId From Self，应用的私有外部目录+ 【文件名】+/Android/data下应用包名目录+ 【files】文件夹目录
     */
    public static String getSelfSaveDeviceId(Context context) {
        String deviceId = "";
        try {
            File file = new File(getSelfPath(context), HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            StringBuilder stringBuilder = new StringBuilder();
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                int readCount;
                char[] arr = new char[10];
                while ((readCount = bufferedReader.read(arr)) != -1) {
                    stringBuilder.append(arr, 0, readCount);
                }
                fileReader.close();
                bufferedReader.close();
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * save deviceId,手机版本号是否高于30
     *
     * @param deviceId deviceId
     */
    public static void saveDeviceId(String deviceId, Context context) {
        // Below R the shared Documents copy is written too, matching getDeviceId, which reads it
        // only there; the app's own file is written on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            saveExternalDirectory(deviceId, context);
        }
        saveInternalDirectory(deviceId, context);
    }

    /**
     * 存入外部文件夹
     */
    private static void saveExternalDirectory(String deviceId, Context context) {
        try {
            File file = new File(getDocumentsPath(context), "/SdkFile");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(getDocumentsPath(context) + "/SdkFile/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            if (!file1.exists()) {
                file1.createNewFile();
            }
            // FileWriter truncates the file, so the id replaces any earlier content instead of
            // being appended.
            FileWriter fileWriter = new FileWriter(file1);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(deviceId);
            bufferedWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入自己私有的文件夹
     */
    private static void saveInternalDirectory(String deviceId, Context context) {
        try {
            File file1 = new File(getSelfPath(context) + "/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            if (!file1.exists()) {
                file1.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file1);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(deviceId);
            bufferedWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
