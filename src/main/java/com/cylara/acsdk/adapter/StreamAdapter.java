package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.MediaInfo;

/** The stream side of the engine adapter: which adapter plays (mode), and the media info of the playing tracks. */
public final class StreamAdapter {
    private static final StreamAdapter INSTANCE = new StreamAdapter();

    public static StreamAdapter getInstance() {
        return INSTANCE;
    }

    /** 0 the ACS player, 1 RTSA, 2 RTSA v3. */
    public static void setPlayerMode(int mode) {
        AcsAdapter.setFeature(mode);
    }

    /** The last format the engine announced for a track (1 audio, 2 video). */
    public MediaInfo getMediaInfo(int category) {
        return PlayerAdapter.getInstance().getFormat(category);
    }
}
