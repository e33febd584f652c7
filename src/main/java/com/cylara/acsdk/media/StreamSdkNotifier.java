package com.cylara.acsdk.media;

/** The stream states a publisher reports (a bit per state, 1 << state). */
public final class StreamSdkNotifier {
    public volatile int stateMask;

    public void setStateMask(int mask) {
        stateMask = mask;
    }
}
