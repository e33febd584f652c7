package com.cylara.acsdk.player;

import android.hardware.Camera;

import com.cylara.acsdk.core.FrameSample;

import java.lang.ref.WeakReference;

/** Told of the uplink recorders' work: the camera opened and closed, each microphone frame recorded. */
public interface RecordCallback {
    void onCameraOpened(int cameraId, WeakReference<Camera> camera);

    void onCameraClosed(int cameraId);

    void onRecord(int trackId, FrameSample frame);
}
