package com.cylara.acsdk.media;

import com.cylara.acsdk.StreamSdk;

/** The video decoder the playback pipeline builds: its feature id (101 and 106 render to a SurfaceView). */
public final class DecoderConfig {
    private DecoderConfig() {
    }

    public static int getDecoderType() {
        return MediaSession.getVideoCodec();
    }

    /** A TextureView that only feeds the renderer stays transparent. */
    public static boolean isTextureHidden() {
        return StreamSdk.getPrefs().getBoolean("textureHidden", false);
    }
}
