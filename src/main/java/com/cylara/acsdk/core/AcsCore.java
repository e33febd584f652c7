package com.cylara.acsdk.core;

/** Track categories of a session: 1 audio, 2 video. */
public final class AcsCore {
    private AcsCore() {
    }

    public static boolean isAudio(int category) {
        return category == 1;
    }

    public static boolean isVideo(int category) {
        return category == 2;
    }

    /** Play-track flags ({@code playTracks}): bit 1 audio, bit 2 video. */
    public static boolean isAudioEnabled(int flags) {
        return (flags & 1) != 0;
    }

    public static boolean isVideoEnabled(int flags) {
        return (flags & 2) != 0;
    }

    /** A video format change may bring another codec, so the video pipeline is rebuilt. */
    public static boolean shouldRefresh(int category) {
        return isVideo(category);
    }
}
