/*
 * Produces a device identifier for box login and keeps it for reuse. On API 30 and above
 * getBoxTokenKey returns DeviceInfoConstant's ID directly. Below that it caches the value in
 * mImei: it first reads a file under the shared Documents folder, and when that is empty it falls
 * back through OAID, Android ID and a generated UUID, then writes the chosen id back to that file.
 * filter supports the OAID and Android ID checks by collapsing repeated characters so all-zero
 * values can be rejected.
 */
package com.galravex.lib.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.oaid.OAIDConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Objects;
import java.util.UUID;

/**
 * @功能描述：生成盒子登录唯一标识工具类
 *  1.SDK 30 及以上使用 DeviceInfoConstant 的 ID
 * 其余版本依次尝试：
 * 1.外部存储id
 * 2.oaid
 * 3.Androidid
 * 4.rand uuid
 * 新生成的id保存在外部存储
 */
public class BoxTokenUtils {

  /**
   * Cache for the pre-API-30 path; once non-empty it is returned without touching storage again.
   */
  private static String mImei;

  /**
   * 去除重复字符，只保留每个字符的第一次出现
   */
  static String filter(String originalString) {
    if (originalString == null) {
      return null;
    }

    StringBuilder strBuilder = new StringBuilder();

    // A character whose first and last index differ is repeated, so it is appended only at its
    // first index; e.g. "0-0-0" becomes "0-" and "0000" becomes "0".
    for (int i = 0; i < originalString.length(); i++) {
      char c = originalString.charAt(i);
      if (originalString.indexOf(c) != originalString.lastIndexOf(c)) {
        if (originalString.indexOf(c) == i) {
          strBuilder.append(c);
        }
        continue;
      }
      strBuilder.append(c);
    }
    return strBuilder.toString();
  }

  /**
   * 获取AndroidID，可能为空
   */
  public static String getAndroidID() {
    String str = null;
    String androidid = Settings.Secure.getString(SDKContextHolder.getContext().getContentResolver(), "android_id");
    // This specific value is treated as no id, as are values that collapse to "", "0" or "0-"; a
    // null from Settings also ends as "" through the final check.
    if ("9774d56d682e549c".equals(androidid)) {
      str = "";
    } else {
      str = androidid;
      String str1 = filter(androidid);
      if ("".equals(str1) || "0".equals(str1) || "0-".equals(str1)) {
        str = "";
      }
    }

    return str == null ? "" : str;
  }

  /**
   * 生成盒子token
   */
  public static String getBoxTokenKey() {
    if (Build.VERSION.SDK_INT >= 30) return DeviceInfoConstant.INSTANCE.getID();
    if (!TextUtils.isEmpty(mImei)) return mImei;
    Context context = SDKContextHolder.getContext();
    mImei = getExternalSaveDeviceId(context);
    // An id read from the file is returned as is; only a newly chosen id is saved.
    if (TextUtils.isEmpty(mImei)) {
      Log.d("SDKConfigure", "未获取到外部存储id");
      mImei = getOAId();
      if (TextUtils.isEmpty(mImei)) {
        Log.d("SDKConfigure", "未获取到OAID");
        mImei = getAndroidID();
      }
      if (TextUtils.isEmpty(mImei)) {
        Log.d("SDKConfigure", "未获取到android_Id");
        mImei = getRandomId();
      }
      Log.d("SDKConfigure", mImei);
      saveId(mImei, context);
    }
    return mImei;
  }

  private static String getDocumentsPath(Context context) {
    File file = context.getExternalFilesDir(null);
    // Walks up from the app's external files dir until the path leaves the Android tree, e.g.
    // /storage/emulated/0/Android/data/pkg/files ends at /storage/emulated/0, giving
    // /storage/emulated/0/Documents. A null dir throws here, and both callers catch it.
    do {
      Objects.requireNonNull(file);
      file = file.getParentFile();
      Objects.requireNonNull(file);
    } while (file.getAbsolutePath().contains("/Android"));
    Objects.requireNonNull(file);
    return file.getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
  }

  /**
   * 获取外部存储id
   */
  public static String getExternalSaveDeviceId(Context context) {
    String loginKey = "";
    try {
      File loginFiles = new File(getDocumentsPath(context), "/BoxFile/boxLoginFile.txt");
      StringBuilder result = new StringBuilder();
      if (loginFiles.exists()) {
        FileReader fileReader = new FileReader(loginFiles);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        char buf[] = new char[10];
        int len;
        // Reads the whole file in 10-char chunks; a missing file or any exception leaves the
        // result as "".
        while ((len = bufferedReader.read(buf)) != -1) {
          result.append(buf, 0, len);
        }
        fileReader.close();
        bufferedReader.close();
        loginKey = result.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return loginKey;
  }

  /**
   * 获取oaId,可能为null或空
   */
  public static String getOAId() {
    String oaid = null;
    if (OAIDConstants.isSupportOaid) {
      oaid = OAIDConstants.OAID;
    }
    String str1 = filter(oaid);
    // Returns null when OAID is unsupported, empty, or collapses through filter to "0" or "0-".
    return (!TextUtils.isEmpty(str1) && !"0".equals(str1) && !"0-".equals(str1)) ? oaid : null;
  }

  //获取一个随机ID
  private static String getRandomId() {
    // The int lengths are summed before string concatenation, e.g. lengths 5, 6 and 7 give "18"
    // followed by the fingerprint; its hash fills the high 64 bits and the current time in ms the
    // low 64.
    final String m_szDevIDShort = Build.BOARD.length() + Build.BRAND.length() + Build.MODEL.length()
        + Build.FINGERPRINT;
    return new UUID(m_szDevIDShort.hashCode(), System.currentTimeMillis()).toString();
  }

  /**
   * 保存id
   */
  private static void saveId(String boxToken, Context context) {
    try {
      File file = new File(getDocumentsPath(context), "/BoxFile");
      if (!file.exists()) {
        file.mkdirs();
      }
      File loginFiles = new File(getDocumentsPath(context) + "/BoxFile/boxLoginFile.txt");
      if (!loginFiles.exists()) {
        loginFiles.createNewFile();
      }
      // FileWriter truncates, so any earlier token in the file is replaced.
      FileWriter fileWriter = new FileWriter(loginFiles);
      BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
      bufferedWriter.write(boxToken);
      bufferedWriter.flush();
      fileWriter.close();
      bufferedWriter.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
