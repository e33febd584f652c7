package com.cylara.acsdk;

import android.graphics.Point;

/** The host's media settings: the camera and microphone uplink, and the RTMP push; 0 leaves a value to the engine. */
public final class SdkConfig {
    public static final class RecordConfig {
        public int fps;
        public int bitrate;
        public boolean portrait;
        public boolean continuousFocus;
        /** Milliseconds of the encoded camera stream to dump to a file; 0 dumps nothing. */
        public int dumpLength;
        public final Point frontPreviewSize = new Point();
        public final Point backPreviewSize = new Point();
    }

    public static final class AudioConfig {
        public int sampleRate;
        public int channels;
        public int bitrate;
    }

    public static final class PushConfig {
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public boolean portrait;
        /** The RTMP servers, up to five separated by ';'. */
        public String rtmpPushUrl;
    }

    public final RecordConfig record = new RecordConfig();
    public final AudioConfig audio = new AudioConfig();
    public final PushConfig push = new PushConfig();
}
