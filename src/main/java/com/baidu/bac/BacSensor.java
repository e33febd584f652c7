package com.baidu.bac;

import com.cylara.acsdk.core.MediaInfo;

import java.nio.ByteBuffer;

public abstract class BacSensor {
    public static native void nativeClassInit();

    public static native long nativeAlloc();

    public final long mNativeHandle;
    public final MediaInfo mediaInfo = new MediaInfo();

    private native void nativeDestroySensor();

    private native boolean nativeInitSensor();

    public BacSensor() {
        mNativeHandle = nativeAlloc();
        setFps(15);
        setAudioFormat(16000, 1);
    }

    public void setFps(int fps) {
        mediaInfo.fps = fps;
    }

    public void setAudioFormat(int sampleRate, int numChannels) {
        mediaInfo.sampleRate = sampleRate;
        mediaInfo.channels = numChannels;
    }


    public native boolean nativeInitWriteVideo(MediaInfo mediaInfo);
    public native boolean nativeWriteVideoData(ByteBuffer byteBuffer, long timestamp);
    public native void nativeDestroyWriteVideo();

    public native boolean nativeInitWriteAudio(MediaInfo mediaInfo);
    public native boolean nativeWriteAudioData(ByteBuffer byteBuffer, long timestamp);
    public native void nativeDestroyWriteAudio();
}
