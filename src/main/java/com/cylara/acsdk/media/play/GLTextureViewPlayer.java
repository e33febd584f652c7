/*
 * Connects a TextureView to the GL playback pipeline, installing this player as the view's
 * SurfaceTextureListener. Availability and size changes wrap the SurfaceTexture in a new Surface
 * and dispatch message 105 with the size, and destruction dispatches 106. Because a TextureView
 * holds a single listener, every callback is also forwarded to the owner when the owner implements
 * that listener itself.
 */
package com.cylara.acsdk.media.play;

import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.cylara.acsdk.media.MediaCallback;
import com.cylara.utils.Log;

public final class GLTextureViewPlayer extends GLVideoPlayer implements TextureView.SurfaceTextureListener {
    public TextureView textureView;
    public TextureView.SurfaceTextureListener externalListener;

    public GLTextureViewPlayer(MediaCallback owner) {
        super("GLTextureViewPlayer", owner);
    }

    @Override
    public void setView(View view) {
        if (view instanceof TextureView) {
            if (view != textureView) {
                // Clears the old view's listener and the forwarded listener before the new view is
                // taken.
                setView(null);
                textureView = (TextureView)view;
                textureView.setSurfaceTextureListener(this);
                // Without this chaining, an owner that listens to the same view would stop
                // receiving callbacks once this player replaces its listener.
                if (owner instanceof TextureView.SurfaceTextureListener) {
                    externalListener = (TextureView.SurfaceTextureListener) owner;
                }
                bindSurface();
            }
        } else if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
            externalListener = null;
        }
    }

    @Override
    public void bindSurface() {
        if (textureView != null) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                // A fresh Surface is built on each bind. The size comes from the view's layout,
                // which is 0 by 0 before layout.
                Surface surface = new Surface(surfaceTexture);
                if (surface.isValid())
                    dispatch(Message.obtain(null, 105, textureView.getWidth(), textureView.getHeight(), surface));
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.info(tag, "onSurfaceTextureAvailable(%d, %d)", width, height);
        dispatch(Message.obtain(null, 105, width, height, new Surface(surface)));
        if (externalListener != null) {
            externalListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.info(tag, "onSurfaceTextureDestroyed()");
        dispatchEmpty(106);
        if (externalListener != null) {
            // When chained, the owner's answer decides whether the TextureView releases the
            // SurfaceTexture; otherwise true lets the view release it.
            return externalListener.onSurfaceTextureDestroyed(surface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.info(tag, "onSurfaceTextureSizeChanged(%d, %d)", width, height);
        // Each size change sends a new Surface, so setSurface re-attaches the renderer and
        // recomputes rotation for the new aspect.
        dispatch(Message.obtain(null, 105, width, height, new Surface(surface)));
        if (externalListener != null) {
            externalListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Frame updates are only forwarded and are not dispatched.
        if (externalListener != null) {
            externalListener.onSurfaceTextureUpdated(surface);
        }
    }
}
