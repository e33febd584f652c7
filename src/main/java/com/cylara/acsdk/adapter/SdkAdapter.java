package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;

/** The media pipeline's view of the selected engine adapter: the uplink's samples and formats. */
public final class SdkAdapter {
    private static final SdkAdapter INSTANCE = new SdkAdapter();

    public static SdkAdapter getInstance() {
        return INSTANCE;
    }

    public int sendStream(int trackId, StreamSample sample) {
        return AcsAdapter.getInstance().sendStream(trackId, sample);
    }

    public int sendFrame(int trackId, FrameSample frame) {
        return AcsAdapter.getInstance().sendFrame(trackId, frame);
    }

    /** Announces an uplink encoder's format to the engine: 1 the microphone, 2 the camera. */
    public int setEncoderInfo(MediaInfo info) {
        return info.sampleRate > 0
                ? AcsAdapter.getInstance().microphoneOpen(info) : AcsAdapter.getInstance().cameraOpen(0, info);
    }

    /** The video decoder presented its first frame: the engine is told. */
    public void onFirstFrame() {
        AcsAdapter.getInstance().notifyFirstFrame();
    }

    /** The video decoder failed: a key frame is asked for, to decode from. */
    public void onDecodeError() {
        AcsAdapter.getInstance().requestIframe();
    }
}
