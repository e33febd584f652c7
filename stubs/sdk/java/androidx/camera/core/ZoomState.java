package androidx.camera.core;

/** Stand-in for CameraX's ZoomState (androidx.camera:camera-core, not served). */
public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
