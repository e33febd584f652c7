package androidx.camera.core;

/** Stand-in for CameraX's CameraSelector (androidx.camera:camera-core, not served): the device's one back camera. */
public final class CameraSelector {
    public static final class Builder {
        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
