package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview (androidx.camera:camera-core, not served): the preview use case; the stand-in camera
 * draws nothing, so it only keeps its surface provider.
 */
public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview is drawn (a PreviewView). */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
