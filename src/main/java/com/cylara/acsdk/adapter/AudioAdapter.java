package com.cylara.acsdk.adapter;

/** The audio side of the engine adapter. */
public final class AudioAdapter {
    private static final AudioAdapter INSTANCE = new AudioAdapter();

    public static AudioAdapter getInstance() {
        return INSTANCE;
    }

    /** The tracks the engine plays: bit 1 audio, bit 2 video (2 mutes the sound, 3 plays both). */
    public void setAudioMode(int mode) {
        AcsAdapter.getInstance().setPlayTracks(mode);
    }
}
