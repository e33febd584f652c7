package com.cylara.acsdk.player;

import com.cylara.acsdk.core.FrameSample;

/**
 * Keeps audio in step: a frame is presented unless the frames queued behind it lag more than the engine's drop
 * thresholds allow ({@link FrameDropPolicy}); with no thresholds set (below 0) every frame is presented.
 */
public final class AvSync {
    public FrameDropPolicy policy;

    public boolean shouldPresent(FrameSample sample, int queued) {
        if (policy == null) {
            policy = new FrameDropPolicy();
        }
        if (policy.performance == null || policy.performance.aDirectDropThreshold < 0) {
            return true;
        }
        int frameMs = sample.sampleRate > 0 && sample.samples > 0 ? sample.samples * 1000 / sample.sampleRate : 0;
        return policy.shouldKeep(sample, queued * frameMs);
    }
}
