/*
 * Extends the engine callback base with a native control surface for a room session. It adds four
 * sample-level callbacks whose defaults only log the uid and sample under tag. The native methods
 * cover joining with separate init and join parameters, leaving, starting and stopping local and
 * remote audio and video, sending samples and command text or data, state queries, command
 * limiting and time sync.
 */
package com.huawei.rtsa;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public abstract class RTSABase extends IHRTSAEventHandler {
    /**
     * Stays null unless a subclass or caller assigns it; the logging callbacks pass it to Log.info
     * as is.
     */
    public String tag;

    /**
     * Holds a long handle, as the engine class does; nothing in Java reads or writes it here.
     */
    public long mNativeHandle;

    /**
     * Builds the log line with string concatenation, which calls the sample's toString.
     */
    public void onRemoteAudioFrame(String uid, FrameSample sample) {
        Log.info(tag, uid +"," +sample);

    }

    public void onRemoteAudioStream(String uid, StreamSample sample) {
        Log.info(tag, uid +"," +sample);
    }

    public void onRemoteVideoStream(String uid, int type, StreamSample sample) {
        // Puts no separator between type and sample, so a type of 1 logs as uid,1 followed
        // immediately by the sample text.
        Log.info(tag, uid +"," +type +sample);
    }

    public void onRemoteCommandText(String uid, String command) {
        Log.info(tag, uid +"," +command);
    }

    public native int startLocalAudioStream();
    public native int startLocalVideoStream(int type);
    public native int stopLocalAudioStream();
    public native int stopLocalVideoStream(int type);
    public native int startRemoteAudioStream(String userId);
    public native int stopRemoteAudioStream(String userId);
    public native int startRemoteVideoStream(String userId, int type);
    public native int stopRemoteVideoStream(String userId, int type);
    /**
     * Sends a stream sample, whereas sendAudioFrame takes a FrameSample. The video variant also
     * takes an encode type and frame dimensions.
     */
    public native int sendAudioStream(StreamSample sample);
    public native int sendAudioFrame(FrameSample frame);
    public native int sendVideoStream(StreamSample stream, int encodeType, int width, int height);

    public native void nativeFree();
    public native int transportMode();
    /**
     * Takes an int count; its effect is decided in native code.
     */
    public native void setCommandLimited(int count);
    /**
     * Command sends come in two forms that share a type string, one carrying text and one carrying
     * bytes in a ByteBuffer.
     */
    public native int sendCommandText(String type, String command);
    public native int sendCommandData(String type, ByteBuffer command);
    /**
     * Takes the init parameters together with the join parameters in one call, unlike the engine
     * class, which splits configuration from joining.
     */
    public native int joinRoom(HRTSAEngineParam$HRTSAInitParam initParam, HRTSAEngineParam$HRTSAJoinParam blockCbkParam);
    public native void leaveRoom();
    /**
     * These boolean queries report session, stream and transport state from native code. The can*
     * variants separately report whether starting a stream is currently allowed.
     */
    public native boolean isOnline();
    public native boolean isLocalAudioStreamStarted();
    public native boolean isLocalVideoStreamStarted(int type);
    public native boolean isRemoteAudioStreamStarted(String userId);
    public native boolean isRemoteVideoStreamStarted(String userId, int type);
    public native boolean isTransportReady();
    public native boolean canStartLocalStream();
    public native boolean canStartRemoteAudioStream(String userId);
    public native boolean canStartRemoteVideoStream(String userId, int type);
    /**
     * Takes a long timestamp; its unit is not stated here.
     */
    public native void syncTime(long ts);

    public native int requestKeyFrame(String mimeType, int index);

    private native long nativeAlloc();

    public static native void nativeClassInit();

}
