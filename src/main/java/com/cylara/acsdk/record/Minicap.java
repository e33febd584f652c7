/*
 * Wraps a native object: the constructor allocates it through nativeAlloc and keeps its handle.
 * The instance methods configure it with MediaInfo, acquire FrameSample frames and write screen
 * captures to a file path.
 */
package com.cylara.acsdk.record;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;

public class Minicap {
    /**
     * Set once at construction from nativeAlloc and, being final, never reassigned from Java.
     */
    public final long mNativeHandle;
    public Minicap(){mNativeHandle = nativeAlloc();}

    public static native void nativeClassInit();
    public static native long nativeAlloc();
    public static native MediaInfo nativeGetDisplayInfo();

    public native boolean nativeCreate(boolean is60FPS);
    public native boolean nativeOpen(MediaInfo mediaInfo);
    public native boolean nativeStart();
    public native void nativeClose();
    public native void nativeFree();

    public native MediaInfo nativeGetOutput();
    public native boolean nativeSetOutput(MediaInfo mediaInfo);
    public native FrameSample nativeAcquireFrame();
    public native boolean nativeScreencap(String filePath, int format);
    public native boolean nativeChangeOrientation();
    public native boolean nativePause(boolean val);
    public native boolean nativeChangeProfile(MediaInfo info);
}
