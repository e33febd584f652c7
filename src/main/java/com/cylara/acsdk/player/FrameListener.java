/*
 * Callbacks a player reports to: a track starting or stopping, each frame, the camera in use and
 * error status codes.
 */
package com.cylara.acsdk.player;

import android.hardware.Camera;

import com.cylara.acsdk.core.FrameSample;

import java.lang.ref.WeakReference;

public interface FrameListener {
    void onStopped(int trackId);

    void onTrack(int trackId);

    void onFrame(int trackId, FrameSample frame);

    void onCamera(int cameraId, WeakReference<Camera> rc);

    void onError(int statusID);
}
