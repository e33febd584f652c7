/*
 * Exposes a native key-value configuration store: static natives read and write ints and strings
 * by a slot number and key, and slot 0 holds the root path and the sdk version. Directory helpers
 * build paths under that root, creating the config and cache subdirectories on demand.
 * sortByLocalPort reorders a JSON array of entries.
 */
package com.cylara.acsdk.core;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcsConfig {

  public static native String nativeGetInfo(String key);
  public static native void nativePutInfo(String key, String val);
  public static native int nativeReadInt(int snum, String key);
  public static native String nativeReadString(int snum, String key);
  public static native void nativeWriteInt(int snum, String key, int val);
  public static native void nativeWriteString(int snum, String key, String val);
  public static native void nativePrintInfo();

  public static String getRootPath() {
    return nativeReadString(0, "rootpath");
  }

  /**
   * Sorts the entries by their localPort value.
   */
  public static JSONArray sortByLocalPort(JSONArray config) {
    // Arrays of 0 or 1 entries are returned as given. Longer ones are copied out, sorted and
    // rebuilt as a new JSONArray, so the input array itself is not reordered. Arrays.sort is
    // stable, so entries with equal localPort keep their order, and a missing localPort counts as
    // 0. A non-object element makes getJSONObject throw JSONException, which sneakyThrow rethrows
    // without a checked declaration.
    try {
      int n = config.length();
      if (n > 1) {
        JSONObject[] items = new JSONObject[n];
        for (int i = 0; i < n; ++i) {
          JSONObject c = config.getJSONObject(i);
          items[i] = c;
        }
        Arrays.sort(items, new Comparator<JSONObject>() {
          @Override
          public int compare(JSONObject r1, JSONObject r2) {
            return r1.optInt("localPort") - r2.optInt("localPort");
          }
        });
        config = new JSONArray();
        for (int i = 0; i < n; ++i) {
          config.put(items[i]);
        }
      }
      return config;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String getSdkVersion() {
    return nativeReadString(0, "sdkVersion");
  }

  public static String getVersion() {
    return getSdkVersion();
  }

  public static JSONArray StreamSdkQ(JSONArray config) {
    return sortByLocalPort(config);
  }

  /** The engine's workspace (its root path); the profile the server sends is written here. */
  public static String getWorkDir() {
    return getRootPath();
  }

  public static String getConfigDir() {
    return dir("config");
  }

  public static String getCacheDir() {
    return dir("cache");
  }

  /**
   * mkdirs runs on every call; an existing directory is left as is, and the absolute path is
   * returned either way.
   */
  private static String dir(String name) {
    java.io.File dir = new java.io.File(getRootPath(), name);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
