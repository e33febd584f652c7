/*
 * Declares a native demuxer: each instance gets a handle from nativeAlloc during construction,
 * kept in mNativeHandle, and the other methods are native calls to open, describe tracks, start,
 * repeat, pause, close and free.
 */
package com.cylara.acsdk.media;

import com.cylara.acsdk.core.MediaInfo;

public abstract class MP4Demuxer {

    public final long mNativeHandle = nativeAlloc();

    private native long nativeAlloc();

    public native void nativeFree();

    public static native void nativeClassInit();

    public native boolean nativeOpen(String source, int types);

    public native void nativeSetOutputInfo(int track, MediaInfo info);

    public native int nativeGetMediaInfo(int track, MediaInfo info);

    public native void nativeStart(MediaInfo info);

    public native void nativeRepeat(boolean repeat);

    public native void nativePause(boolean pause);

    public native void nativeClose();
}
