/*
 * Renders decoded video onto an Android TextureView by watching its SurfaceTexture lifecycle and
 * giving the codec renderer a Surface built from that texture. bindView makes this object the
 * view's listener, and when the callback also implements SurfaceTextureListener, each texture
 * event is forwarded to it after local handling. One view is bound at a time; binding another
 * detaches the previous one first.
 */
package com.cylara.acsdk.media.play;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;

import com.cylara.acsdk.media.MediaCallback;
import com.cylara.acsdk.media.codec.VideoCodecRenderer;
import com.cylara.utils.Log;

public final class TextureViewPlayer extends VideoCodecRenderer
    implements SurfaceTextureListener {
  public TextureView textureView;
  /**
   * Set only when the callback implements SurfaceTextureListener, and cleared on unbind.
   */
  public SurfaceTextureListener surfaceListener;

  public TextureViewPlayer(MediaCallback callback) {
    super("TextureViewPlayer", callback);
  }

  @Override
  public Surface getSurface() {
    // Each call wraps the view's current texture in a new Surface, or returns null when no view is
    // bound or its texture does not exist yet.
    Surface presentingSurface = null;
    if(textureView != null) {
      final SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
      if(surfaceTexture != null) {
        presentingSurface = new Surface(surfaceTexture);
      }
    }
    return presentingSurface;
  }

  @Override
  public void bindView(View surfaceHolder) {
    if(surfaceHolder instanceof TextureView) {
      // Rebinding the same view does nothing.
      if(surfaceHolder != textureView) {
        // Null is not a TextureView, so this takes the else branch, detaching the old view and its
        // forwarded listener.
        bindView((TextureView)null);
        textureView = (TextureView)surfaceHolder;
        textureView.setSurfaceTextureListener(this);
        if(callback instanceof SurfaceTextureListener) {
          surfaceListener = (SurfaceTextureListener)callback;
        }

        // The texture may already exist at bind time, so the surface is refreshed now rather than
        // waiting for an availability event.
        final Surface surface = getSurface();
        if(surface != null && surface.isValid()) {
          refreshSurface();
        }
      }
    }else{
      if(textureView != null) {
        textureView.setSurfaceTextureListener(null);
        surfaceListener = null;
        textureView = null;
      }
    }
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureAvailable(android.graphics.SurfaceTexture, int, int) */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    Log.info(tag, "onSurfaceTextureAvailable(%d, %d)", width, height);
    setSurfaceAvailable(true);
    if(surfaceListener != null) {
      surfaceListener.onSurfaceTextureAvailable(surface, width, height);
    }
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureDestroyed(android.graphics.SurfaceTexture) */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    Log.info(tag, "onSurfaceTextureDestroyed(), resetCount:" + resetCount);
    // Error 101 is reported only while resetCount is zero or below.
    if(resetCount <= 0) {
      notifyError(101);
    }
    if(surfaceListener != null) {
      return surfaceListener.onSurfaceTextureDestroyed(surface);
    }
    // Returning true lets the TextureView release the texture; a forwarded listener decides
    // instead.
    return true;
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture, int, int) */
  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    Log.info(tag, "onSurfaceTextureSizeChanged(%d, %d)", width, height);
    refreshSurface();
    if(surfaceListener != null) {
      surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
    }
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureUpdated(android.graphics.SurfaceTexture) */
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    if(surfaceListener != null) {
      surfaceListener.onSurfaceTextureUpdated(surface);
    }
  }
}
