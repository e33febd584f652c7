package com.aliyun.rgc;

import com.cylara.acsdk.core.MediaInfo;

public abstract class Rgc {

    public long mNativeHandle;

    public static native void nativeClassInit();

    public static native boolean nativeLoadModules();

    public Rgc() {
    }

    public native boolean nativeInitVideo(MediaInfo mediaInfo);

    public native boolean nativeStartVideo();

    public native void nativeStopVideo();

    public native void nativeDeinitVideo();

    public native boolean nativeInitAudio(MediaInfo mediaInfo);

    public native boolean nativeStartAudio();

    public native void nativeStopAudio();

    public native void nativeDeinitAudio();

    public native boolean nativeSetVideoParams(MediaInfo mediaInfo);

    public native boolean nativeForceKeyframe();

}
