package androidx.camera.core;

/** Stand-in for CameraX's MeteringPointFactory (androidx.camera:camera-core, not served): view points to 0..1. */
public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(width > 0 ? x / width : 0.5f, height > 0 ? y / height : 0.5f);
    }
}
