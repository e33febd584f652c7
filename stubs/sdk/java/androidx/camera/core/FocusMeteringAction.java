package androidx.camera.core;

/** Stand-in for CameraX's FocusMeteringAction (androidx.camera:camera-core, not served): focus on a point. */
public final class FocusMeteringAction {
    public final MeteringPoint point;

    FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
