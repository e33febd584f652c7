package androidx.camera.core;

/** Stand-in for CameraX's Camera (androidx.camera:camera-core, not served): a bound camera. */
public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
