package androidx.camera.core;

import androidx.lifecycle.LiveData;

/** Stand-in for CameraX's CameraInfo (androidx.camera:camera-core, not served): the camera's zoom and torch. */
public interface CameraInfo {
    LiveData<ZoomState> getZoomState();

    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();
}
