package com.baidu.bac;

import com.cylara.acsdk.core.MediaInfo;

public abstract class BaiduMediaEngine {
    public static native void nativeClassInit();

    public static native long nativeAlloc(int flag);


    public BaiduMediaEngine(){

    }
    public long mNativeHandle;
    public native boolean nativeInitVideo(MediaInfo mediaInfo, int cameraId, int mLowLiveOptMode);

    public native boolean nativeStartVideo();

    public native boolean nativeStopVideo();

    public native void nativeDestroyVideo();

    public native boolean nativeInitAudio(MediaInfo mediaInfo);

    public native boolean nativeStartAudio();

    public native boolean nativeStopAudio();

    public native void nativeDestroyAudio();

    public native boolean nativeSetVideoParams(MediaInfo mediaInfo);

    public native boolean nativeGenerateKeyFrame();

}
