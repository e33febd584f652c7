/*
 * Exposes a media engine to Java, with every operation a native method and an instance long handle
 * field. The static createHRTSAEngine takes creation parameters and an event handler, and returns
 * a long. The instance methods return int status codes and cover starting and stopping local and
 * remote streams, sending audio and video frames, configuration, encryption, joining and leaving
 * rooms, key frame requests and teardown.
 */
package com.huawei.rtsa;

import java.nio.ByteBuffer;

public final class IHRTSAEngine {
    /**
     * Public and mutable; no Java code here sets or reads it.
     */
    public long mNativeHandle;

    /**
     * By JNI naming, each native method binds to a symbol derived from its class and method name
     * unless the library registers methods explicitly. Renaming one can therefore break the link
     * at call time with UnsatisfiedLinkError.
     */
    public native int startLocalAudioStream();
    public native int stopLocalAudioStream();
    public native int startLocalVideoStream(int type);
    public native int stopLocalVideoStream(int type);
    public native int startRemoteAudioStream(String userId);
    public native int stopRemoteAudioStream(String userId);
    public native int startRemoteVideoStream(String userId, int type);
    public native int stopRemoteVideoStream(String userId, int type);
    public native int sendAudioFrameData(ByteBuffer data, HRTSAEngineParam$HRTSAFrameAudioOption option);
    public native int sendVideoFrameData(int mediaType, ByteBuffer data, HRTSAEngineParam$HRTSAFrameVideoOption option);

    /**
     * Returns a long rather than an engine object, so the caller decides where to keep it.
     */
    public static native long createHRTSAEngine(HRTSAEngineParam$HRTSACreateParam param, IHRTSAEventHandler eventHandler);

    public native int destory();
    public native int setInitConfig(HRTSAEngineParam$HRTSAInitConfig config);
    public native int joinRoom(HRTSAEngineParam$HRTSAJoinParam joinParam);
    public native int setEncryption(HRTSAEngineParam$HRTSAEncryptionConfig encryptionConfig);
    public native int leaveRoom();


    public native int requestKeyFrame(String userId, int type);

    public static native void nativeClassInit();

}
