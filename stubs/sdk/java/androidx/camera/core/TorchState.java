package androidx.camera.core;

/** Stand-in for CameraX's TorchState (androidx.camera:camera-core, not served). */
public final class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
