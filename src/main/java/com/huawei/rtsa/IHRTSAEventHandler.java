/*
 * Provides the callback base for engine events. Every method has an empty body, so a subclass
 * overrides only the events it needs and the rest are ignored. The callbacks cover room
 * membership, transport state, warnings and errors, periodic audio and video statistics, bitrate
 * and bandwidth updates, remote media frames and packets, command packets, key frame requests and
 * authorization expiry.
 */
package com.huawei.rtsa;

import java.nio.ByteBuffer;

public abstract class IHRTSAEventHandler {
    public void onWarning(int warn, String message) {
    }

    public void onError(int error, String message) {
    }

    /**
     * Reports the channel and uid on success together with an elapsed int; its unit is not stated
     * here.
     */
    public void onJoinRoomSuccess(String channel, String uid, int elapsed) {
    }

    public void onLeaveRoom(int reason) {
    }

    public void onTransportReady() {
    }

    public void onTransportClosed() {
    }

    public void onRemoteUserOnline(String uid) {
    }

    public void onRemoteUserOffline(String uid, int reason) {
    }

    /**
     * Passes a raw socket descriptor as an int; the default does nothing with it.
     */
    public void onMediaSocketFd(int fd) {
    }

    public void onLocalAudioStatsNotify(HRTSAEngineParam$AudioSendStaticsInfo info) {
    }

    /**
     * Receives the aggregate uplink totals together with the per-stream send container, which has
     * three fixed slots plus its own streamNum.
     */
    public void onLocalVideoStatsNotify(HRTSAEngineParam$UpNetworkVideoStatics statics, HRTSAEngineParam$VideoSendStaticsInfo info) {
    }

    public void onLocalVideoBitrateUpdate(int bit, int rate) {
    }

    /**
     * Receives a long time value and the three-entry stream type and bitrate distribution.
     */
    public void onLocalVideoBandwidthDistribution(long time, HRTSAEngineParam$HRTSABandwidthDistribution distribution) {
    }

    public void onRemoteAudioStatsNotify(String uid, HRTSAEngineParam$AudioRecvStaticsInfo info) {
    }

    /**
     * Receives the aggregate downlink totals together with the per-stream receive container of 25
     * slots.
     */
    public void onRemoteVideoStatsNotify(HRTSAEngineParam$DownNetworkVideoStatics statics, HRTSAEngineParam$VideoRecvStaticsInfo info) {
    }

    /**
     * The speakerCount argument and info.size are separate values; nothing in Java relates them to
     * each other or to the 16-slot speaker array.
     */
    public void onUserVolumeStatsNotify(int totalVolume, int speakerCount, HRTSAEngineParam$HRTSAAudioMaxSpeakerInfo info) {
    }

    public void onRemoteAudioStateChangedNotify(String uid, int state, int reason) {
    }

    public void onConnectionChangedNotify(int state, int reason) {
    }

    /**
     * Frame and packet callbacks deliver media as ByteBuffer; with the default body the data is
     * dropped.
     */
    public void onRemoteAudioFrameData(String uid, ByteBuffer data, HRTSAEngineParam$HRTSAFrameAudioOption option) {
    }

    public void onRemoteAudioPacketData(String uid, ByteBuffer data) {
    }

    public void onRemoteVideoFrameData(String uid, int streamType, ByteBuffer data, HRTSAEngineParam$HRTSAFrameVideoOption option) {
    }

    public void onRemoteVideoPacketData(String uid, int streamType, ByteBuffer data) {
    }

    public void onRemoteCommandPacket(String uid, ByteBuffer data) {
    }

    /**
     * Signals a key frame request for a given uid and stream type; the default ignores it.
     */
    public void onRequestKeyFrame(String uid, int streamType) {
    }

    public void onRemoteVideoStateChangedNotify(String uid, int streamType, int state, int reason) {
    }

    /**
     * Reports an API call as a type code plus path and parameter strings.
     */
    public void onApiCalled(int apiType, String path, String param) {
    }

    public void onAuthorizationExpired() {
    }

    public static native void nativeClassInit();
}
