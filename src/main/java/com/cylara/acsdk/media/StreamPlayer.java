package com.cylara.acsdk.media;

import android.os.Bundle;

/** A player filter of one channel (1 audio, 2 video) that starts with the track's options. */
public abstract class StreamPlayer extends MediaFilter {
    public final int channelId;

    public StreamPlayer(String tag, int channelId, MediaSink sink) {
        super(tag, channelId, sink);
        this.channelId = channelId;
    }

    @Override
    public void start() {
        start(format != null ? format : new Bundle());
    }

    public void start(Bundle options) {
        super.start();
    }
}
