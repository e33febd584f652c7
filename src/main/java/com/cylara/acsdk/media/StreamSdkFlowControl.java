package com.cylara.acsdk.media;

import com.cylara.utils.Log;

/** Counts one track's packets through a sender: queued, sent (bytes, last timestamp), and those still pending. */
public final class StreamSdkFlowControl {
    public final String tag;
    public final int trackId;
    public long queued;
    public long sent;
    public long sentBytes;
    public long lastTimestamp;
    public String info = "";

    public StreamSdkFlowControl(String tag, int trackId) {
        this.tag = tag;
        this.trackId = trackId;
    }

    public synchronized void reset() {
        queued = 0;
        sent = 0;
        sentBytes = 0;
        lastTimestamp = 0;
    }

    public synchronized void onQueued() {
        queued++;
    }

    public synchronized void onSent(long timestamp, int size) {
        sent++;
        sentBytes += size;
        lastTimestamp = timestamp;
        if (sent % 300 == 0) {
            Log.info(tag, "sent=" + sent + " bytes=" + sentBytes + " ts=" + lastTimestamp + " " + info);
        }
    }

    public synchronized long pendingCount() {
        return queued - sent;
    }

    public void updateInfo(String info) {
        this.info = info;
    }
}
