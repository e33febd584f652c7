/*
 * Decides for each sample whether to keep or drop it, by comparing its diffTime with thresholds
 * from the performance config, which the constructor reads once. Audio and video follow separate
 * rules, and audio drops share one lastDropTime timestamp so that drops are spaced out.
 */
package com.cylara.acsdk.player;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.StreamAdapter;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;

public final class FrameDropPolicy {
    public static class DropState {
        public long frameIntervalMs;

        public static long setFrameIntervalMs(DropState state, long frameIntervalMs) {
            state.frameIntervalMs = frameIntervalMs;
            return frameIntervalMs;
        }
    }
    public AcsConfigEx.AcsCfgPerformance performance = null;
    public MediaInfo mediaInfo = null;
    public long lastDropTime = 0;
    public DropState state = new DropState();

    public FrameDropPolicy(){
        performance = AcsConfigEx.getPerformance();
        // media info of the video track
        mediaInfo = StreamAdapter.getInstance().getMediaInfo(2);
        // With no media info or a fps of zero or less, the interval stays 0; otherwise 30 fps
        // gives 1000/30 = 33 ms by integer division.
        if (mediaInfo!=null && mediaInfo.fps>0){
            DropState.setFrameIntervalMs(state, 1000/mediaInfo.fps);
        }
    }

    public boolean shouldKeep(FrameSample frame, int diffTime){
        int trackId = frame.trackId;
        if(trackId == 1) {
            return checkAudio(frame, diffTime);
        }
        else if(trackId == 2) {
            return checkVideo(frame, diffTime);
        }
        // Frames of any other track id are always kept.
        return true;
    }

    private boolean checkAudio(FrameSample frame, int diffTime){
        if(diffTime > performance.aDirectDropThreshold) {
            lastDropTime = System.currentTimeMillis();
            return false;
        }
        else if(diffTime > performance.aPeriodicDropThreshold){
            long now = System.currentTimeMillis();
            // At most one frame is dropped per interval; a direct drop also restarts this interval
            // because it sets the same timestamp.
            if(now - lastDropTime > performance.aPeriodicDropInterval){
                lastDropTime = now;
                return false;
            }
            return true;
        }
        else return true;
    }

    private boolean checkVideo(FrameSample frame, int diffTime){
        if(frame.perf.streamType == 2) return false;
        return (diffTime <= performance.vDirectDropThreshold);
    }
}
