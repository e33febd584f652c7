package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/** Stand-in for CameraX's CameraControl (androidx.camera:camera-core, not served): torch, zoom and focus. */
public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> setLinearZoom(float linearZoom);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}
