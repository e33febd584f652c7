/*
 * Declares native calls that set up a track from MediaInfo, write StreamSample data and close;
 * mNativeHandle has no Java initializer.
 */
package com.cylara.acsdk.media;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;

public class MP4Muxer {

    public static native void nativeClassInit();

    public native int nativeInit(int trackType, MediaInfo mediaInfo);

    public native int nativeWrite(StreamSample streamSample);

    public native void nativeClose();

    private native long nativeOpen(int type, String dst);

    public long mNativeHandle;
}
