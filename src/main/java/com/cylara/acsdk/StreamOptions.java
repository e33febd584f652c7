package com.cylara.acsdk;

import android.os.Bundle;

/** Launch options of a streaming session, read from the launch bundle. */
public final class StreamOptions {
    private StreamOptions() {
    }

    public static class Options {
        public boolean forceSync;
        public boolean disableRotation;
        public boolean glesYuv;
        public boolean newPipeline;
        public long launchDelay;
        public int defaultSockType;
    }

    public static void apply(Bundle bundle) {
        Options options = AcsSettings.getInstance().getOptions();
        options.forceSync = bundle.getBoolean("mediaCodecForceSyncMode", options.forceSync);
        options.disableRotation = bundle.getBoolean("mediaCodecDisableRotation", options.disableRotation);
        options.glesYuv = bundle.getBoolean("GLESYuv", options.glesYuv);
        options.newPipeline = bundle.getBoolean("newPipeline", options.newPipeline);
        options.defaultSockType = bundle.getInt("defaultSockType", options.defaultSockType);
    }
}
