package com.cylara.acsdk.media;

import com.cylara.acsdk.StreamSdk;

/** The video render the host picks at init: the play feature the session and the player fragment read (102: a TextureView). */
public final class MediaConfig {
    private MediaConfig() {
    }

    public static void setRenderType(int feature) {
        StreamSdk.getPrefs().edit().putInt("videoPlayFeature", feature).commit();
    }
}
