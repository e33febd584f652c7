package androidx.camera.core;

import java.nio.ByteBuffer;

/** Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served): a camera frame. */
public interface ImageProxy {
    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
