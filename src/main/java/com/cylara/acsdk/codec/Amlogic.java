/*
 * Guards one-time start and stop of a native module with a class-level lock and the initialized
 * flag, so a repeated init or uninit does nothing. The native return codes are only logged, never
 * checked.
 */
package com.cylara.acsdk.codec;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.utils.Log;

public class Amlogic {

  private static final String TAG = "Amlogic";

  public static boolean initialized;

  public static void init() {
    synchronized (Amlogic.class) {
      if (!initialized) {
        initialized = true;
        Log.info(TAG, "nativeInit()=" + nativeInit());
        Log.info(TAG, "nativeAudioVideoInit()=" + nativeAudioVideoInit());
      }
    }
  }

  public static boolean inject(StreamSample sample) {
    // A native result of 0 gives true; any other code gives false.
    return nativeInject(sample) == 0;
  }

  public static void uninit() {
    synchronized (Amlogic.class) {
      if (initialized) {
        initialized = false;
        Log.info(TAG, "nativeStop()=" + nativeStop());
        Log.info(TAG, "nativeUninit()=" + nativeUninit());
      }
    }
  }

  public static native int nativeAudioVideoInit();
  public static native int nativeInit();
  public static native int nativeInject(StreamSample sample);
  public static native int nativeStop();
  public static native int nativeUninit();
}
