package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core, not served): the bound camera hands its frames to
 * the analyzer on the analyzer's executor, the next one once the last is closed (keep only the latest).
 */
public final class ImageAnalysis extends UseCase {
    public Executor executor;
    public Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
