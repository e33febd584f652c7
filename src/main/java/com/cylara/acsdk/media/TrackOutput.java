package com.cylara.acsdk.media;

import android.media.MediaFormat;

/**
 * The end of a chain whose decoder presents by itself (to the bound view) or whose output is not played: it takes
 * the decoded samples and counts them, and keeps the decoder's last output format.
 */
public final class TrackOutput extends MediaRenderer {
    public long samples;
    public MediaFormat outputFormat;

    public TrackOutput(int trackId) {
        super("TrackOutput", trackId, null);
    }

    @Override
    public boolean onSample(Object sample) {
        samples++;
        return true;
    }

    @Override
    public void notifyEvent(String event, Object value) {
        if (value instanceof MediaFormat) {
            outputFormat = (MediaFormat) value;
        }
    }
}
