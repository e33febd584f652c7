package com.cylara.acsdk.adapter;

/** Which tracks the engine decodes and plays: bit 1 audio, bit 2 video ({@code playTracks}). */
public final class AcsCodecState {
    private AcsCodecState() {
    }

    public static int getFlags() {
        Object flags = AcsAdapter.getInstance().getConfig("playTracks");
        return flags instanceof Integer ? (Integer) flags : 0;
    }
}
