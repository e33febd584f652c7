/*
 * Loads the SDK's native libraries for the device's ABI and exposes native-backed crypto objects
 * and lifecycle hooks. Loading first pulls three support libraries out of a VFS, opened from a
 * provision file or a bundled data set, and then loads the four engine modules by name. On any
 * failure it copies the libraries into a private directory and loads them by absolute path
 * instead. loadLibrary runs this load and then classInit, which binds native classes for this and
 * three other classes.
 */
package com.cylara.acsdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.cylara.acsdk.codec.JniCodec;
import com.cylara.acsdk.gles.EglRender;
import com.cylara.acsdk.vfs.VFS;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.File;
import java.security.KeyStore;

import javax.crypto.Cipher;

public final class JniNative {

  public static KeyStore keyStore;
  public static KeyStore keyStoreAlt;
  public static Cipher   cipher;

  public static KeyStore keyStore(boolean alt) {
    // Both stores are rebuilt whenever either is missing, so clearing one field resets the pair;
    // native code receives the app cache directory path.
    if (keyStore == null || keyStoreAlt == null) {
      File path = com.cylara.utils.ContextHolder.getContext().getCacheDir();
      keyStore = wssKeyStore(path.getPath(), false);
      keyStoreAlt = wssKeyStore(path.getPath(), true);
    }
    return alt ? keyStoreAlt : keyStore;
  }

  public static KeyStore altKeyStore() {
    return keyStore(true);
  }

  public native static KeyStore wssKeyStore(String path, boolean alt);

  public static Cipher cipher() {
    // The native Cipher is created once and then reused from the public static field.
    if (cipher == null) {
      cipher = nativeCipher();
    }
    return cipher;
  }

  public native static Cipher nativeCipher();

  /**
   * Copies each installed native library into the private "lib" directory, extracts the
   * ABI-specific support libraries there from the VFS, then loads every libNames entry by absolute
   * path, support libraries before engine modules.
   */
  public static void loadNativeLibs(Context c, File provision) {
    File libPath = c.getDir("lib", Context.MODE_PRIVATE);
    DeviceHelper.replaceNativeDir(c, libPath);
    ApplicationInfo info = c.getApplicationInfo();
    for (String so: new File(info.nativeLibraryDir).list()) {
      FileHelper.copyFile(new File(info.nativeLibraryDir, so), libPath);
    }

    VFS vfs = openVfs(c, provision);
    vfs.pick(libPaths(libCpuAbi()), libPath);
    vfs.clear();
    for (String lib: libNames()) {
      System.load(new File(libPath, lib).getPath());
    }
  }

  public static VFS openVfs(Context c, File provision) {
    return provision != null && provision.exists() ? new VFS(c,
        provision)
        : new VFS(c, libCpuAbi(), VFS.VFS_DAT);
  }

  public static void load(Context c, File provision) {
    Log.info("JniNative", "nativeLibraryDir=" + c.getApplicationInfo().nativeLibraryDir);
    Log.info("JniNative", "CPU_ABI=" + Build.CPU_ABI
        + "," + Build.VERSION.SDK_INT + "; getLibCpuAbi=" + libCpuAbi());
    // Loaded before any VFS is opened; any Throwable raised inside the try falls back to
    // loadNativeLibs.
    System.loadLibrary("vfs");
    try {
      VFS vfs = openVfs(c, provision);
      vfs.load(libPaths(libCpuAbi()));
      vfs.clear();
      for (String lib: moduleNames()) {
        System.loadLibrary(lib);
      }
    }
    catch (Throwable e) {
      Log.error("JniNative", e.toString());
      e.printStackTrace();
      loadNativeLibs(c, provision);
    }
  }

  public static String[] moduleNames() {
    return new String[] { "acsdk-framework", "acsdk-consumer", "acsdk-shared", "acsplayer" };
  }

  public static String[] libPaths(String abi) {
    return new String[] {
        abi + "/libyuv.so",
        abi + "/libopenssl.so",
        abi + "/libopus.so",
    };
  }

  public static String[] libNames() {
    return new String[] {
        "libyuv.so",
        "libopenssl.so",
        "libopus.so",
        "libacsdk-framework.so",
        "libacsdk-consumer.so",
        "libacsdk-shared.so",
        "libacsplayer.so"
    };
  }

  public static String libCpuAbi() {
    // Process.is64Bit exists only from API 23, so older releases use the first supported ABI; abi
    // "x" yields entries such as "x/libyuv.so".
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.os.Process.is64Bit()
        ? Build.SUPPORTED_32_BIT_ABIS[0] : Build.SUPPORTED_ABIS[0];
  }

  /** Loads the engine libraries (from the context's packed provision, if any) and binds their classes. */
  public static void loadLibrary() {
    load(com.cylara.utils.ContextHolder.getContext(), null);
    classInit();
  }

  public native static String getVersion();
  public native static String getBuildInfo();
  public native static void setupLog(Context context, File dir);

  /**
   * Must run after the libraries are loaded, as loadLibrary does.
   */
  public static void classInit() {
    nativeClassInit();
    AcsPlayer.initNativeClasses();
    JniCodec.nativeClassInit();
    EglRender.nativeClassInit();
  }
  public native static void nativeClassInit();

  public native static void nativeInit(String cloudId, String url);
  public native static void nativeDeinit();
  public native static void nativeRelease();
}
