package androidx.camera.core;

/** Stand-in for CameraX's MeteringPoint (androidx.camera:camera-core, not served): a point of the preview, 0 to 1. */
public final class MeteringPoint {
    public final float x;
    public final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
