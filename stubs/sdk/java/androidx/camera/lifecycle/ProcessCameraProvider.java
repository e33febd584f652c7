package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served): the camera is a device,
 * so it is a plain one. The device's back camera sees what {@link #setFrame} shows it and, while bound to a live owner,
 * hands it about 30 times a second to the bound ImageAnalysis as a 640x480 frame (its luminance, the YUV_420_888 Y
 * plane); it keeps its zoom (1x to 4x) and torch.
 */
public final class ProcessCameraProvider {
    /** the size of the camera's frames */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    /** what the camera sees: the luminance of a WIDTH x HEIGHT frame */
    private static volatile byte[] frame;

    private volatile DeviceCamera bound;

    /** What the camera sees from now on: {@code picture} held before it, centred in its frames on white. */
    public static void setFrame(Bitmap picture) {
        int width = Math.min(picture.getWidth(), WIDTH);
        int height = Math.min(picture.getHeight(), HEIGHT);
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[WIDTH * HEIGHT];
        java.util.Arrays.fill(luminance, (byte) 0xff);
        int left = (WIDTH - width) / 2;
        int top = (HEIGHT - height) / 2;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[(top + i / width) * WIDTH + left + i % width] =
                    (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
        }
        frame = luminance;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return done(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        unbindAll();
        DeviceCamera camera = new DeviceCamera(owner);
        bound = camera;
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                Thread frames = new Thread(() -> camera.feed((ImageAnalysis) useCase), "camera frames");
                frames.setDaemon(true);
                frames.start();
            }
        }
        return camera;
    }

    public void unbindAll() {
        DeviceCamera camera = bound;
        bound = null;
        if (camera != null) {
            camera.open = false;
        }
    }

    private static <V> ListenableFuture<V> done(V value) {
        ResolvableFuture<V> future = ResolvableFuture.create();
        future.set(value);
        return future;
    }

    private static final class DeviceCamera implements Camera, CameraControl, CameraInfo {
        private static final float MAX_ZOOM = 4f;
        final LifecycleOwner owner;
        volatile boolean open = true;
        final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(zoomState(1f));
        final MutableLiveData<Integer> torch = new MutableLiveData<>(0);

        DeviceCamera(LifecycleOwner owner) {
            this.owner = owner;
        }

        /** Hands the analysis each frame, the next once the last is closed, until unbound or the owner is gone. */
        void feed(ImageAnalysis analysis) {
            try {
                while (open && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    byte[] seen = frame;
                    if (seen != null && analysis.analyzer != null) {
                        CountDownLatch closed = new CountDownLatch(1);
                        ImageProxy image = image(seen, closed);
                        analysis.executor.execute(() -> analysis.analyzer.analyze(image));
                        closed.await(1, TimeUnit.SECONDS);
                    }
                    Thread.sleep(33);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        private static ImageProxy image(byte[] luminance, CountDownLatch closed) {
            return new ImageProxy() {
                @Override
                public int getFormat() {
                    return ImageFormat.YUV_420_888;
                }

                @Override
                public int getWidth() {
                    return WIDTH;
                }

                @Override
                public int getHeight() {
                    return HEIGHT;
                }

                @Override
                public PlaneProxy[] getPlanes() {
                    return new PlaneProxy[]{() -> ByteBuffer.wrap(luminance).asReadOnlyBuffer()};
                }

                @Override
                public void close() {
                    closed.countDown();
                }
            };
        }

        private static ZoomState zoomState(float ratio) {
            return new ZoomState() {
                @Override
                public float getZoomRatio() {
                    return ratio;
                }

                @Override
                public float getMaxZoomRatio() {
                    return MAX_ZOOM;
                }

                @Override
                public float getMinZoomRatio() {
                    return 1f;
                }

                @Override
                public float getLinearZoom() {
                    return (ratio - 1f) / (MAX_ZOOM - 1f);
                }
            };
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean on) {
            torch.postValue(on ? 1 : 0);
            return done(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            zoom.postValue(zoomState(Math.max(1f, Math.min(MAX_ZOOM, ratio))));
            return done(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return setZoomRatio(1f + Math.max(0f, Math.min(1f, linearZoom)) * (MAX_ZOOM - 1f));
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return done(null); // a fixed-focus camera
        }

        @Override
        public androidx.lifecycle.LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public androidx.lifecycle.LiveData<Integer> getTorchState() {
            return torch;
        }

        @Override
        public boolean hasFlashUnit() {
            return true;
        }
    }
}
