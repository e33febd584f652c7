package com.cylara.acsdk.media.codec;

import android.view.Surface;

import com.cylara.acsdk.media.MediaCallback;
import com.cylara.utils.Log;

/**
 * A video decoder that renders straight to a view's surface; the renderer after it ({@code callback}) gets its
 * events. A new or changed surface resets the codec onto it.
 */
public abstract class VideoCodecRenderer extends VideoDecoderFilter {
    public final MediaCallback callback;
    public boolean surfaceAvailable;

    public VideoCodecRenderer(String tag, MediaCallback callback) {
        super(tag, callback);
        this.callback = callback;
    }

    public abstract Surface getSurface();

    @Override
    public Surface surface() {
        return getSurface();
    }

    public void setSurfaceAvailable(boolean available) {
        surfaceAvailable = available;
        if (available) {
            refreshSurface();
        }
    }

    /** Moves the codec onto the current surface. */
    public void refreshSurface() {
        if (format != null) {
            requestReset();
        }
    }

    public void notifyError(int code) {
        Log.warn(tag, "error " + code);
        if (callback != null) {
            callback.notifyEvent("onError", code);
        }
    }
}
