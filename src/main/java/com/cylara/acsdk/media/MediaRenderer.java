package com.cylara.acsdk.media;

import android.os.Bundle;

/**
 * The last filter of a playback chain: it keeps the track's options as its media format and presents the samples
 * handed to it ({@link #onSample}); it is also the callback that the decoder in front of it reports to.
 */
public abstract class MediaRenderer extends MediaFilter implements MediaCallback {
    public final int streamId;
    public Bundle mediaFormat = new Bundle();

    public MediaRenderer(String tag, int streamId, MediaSink sink) {
        super(tag, streamId, sink);
        this.streamId = streamId;
    }

    public abstract boolean onSample(Object sample);

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        mediaFormat = options == null ? new Bundle() : options;
    }

    @Override
    public boolean process(Object sample) {
        return !paused && !stopped && onSample(sample);
    }
}
