package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.MediaInfo;

/** The codec side of the engine adapter: the codec the engine negotiates for a track (config section 1). */
public final class CodecAdapter {
    private static final CodecAdapter INSTANCE = new CodecAdapter();

    public static CodecAdapter getInstance() {
        return INSTANCE;
    }

    /** Video (2) carries 31 H.264 or 32 HEVC, as {@code useHEVC} sets it. */
    public MediaInfo getCodecInfo(int category) {
        MediaInfo info = new MediaInfo();
        if (category == 2) {
            info.codec = AcsConfig.nativeReadInt(1, "vcodec");
        }
        return info;
    }

    /** Announces the camera encoder's format to the engine, which opens the camera channel with it. */
    public void applyCodecOptions(int cameraId, MediaInfo info) {
        AcsAdapter.getInstance().cameraOpen(cameraId, info);
    }
}
