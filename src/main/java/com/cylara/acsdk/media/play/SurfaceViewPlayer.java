/*
 * Supplies a SurfaceView's surface to the VideoCodecRenderer and follows its holder lifecycle.
 * surfaceCreated marks the surface available, surfaceChanged refreshes it, and surfaceDestroyed
 * reports error 101 when resetCount is not positive. bindView moves the holder callback between
 * views and refreshes at once if the new surface is already valid, because adding a callback does
 * not replay surfaceCreated.
 */
package com.cylara.acsdk.media.play;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.media.MediaCallback;
import com.cylara.acsdk.media.codec.VideoCodecRenderer;
import com.cylara.utils.Log;

public final class SurfaceViewPlayer extends VideoCodecRenderer
    implements SurfaceHolder.Callback {
  public SurfaceView surfaceView;

  public SurfaceViewPlayer(MediaCallback callback) {
    super("SurfaceViewPlayer", callback);
  }

  @Override
  public Surface getSurface() {
    // Returns null while no view is bound.
    return (surfaceView != null) ? surfaceView.getHolder().getSurface() : null;
  }

  @Override
  public void bindView(View surfaceHolder) {
    if(surfaceHolder instanceof SurfaceView) {
      if(surfaceHolder != surfaceView) {
        // A null argument fails the instanceof check, so this call removes the callback from the
        // previous view.
        bindView((SurfaceView)null);
        surfaceView = (SurfaceView)surfaceHolder;
        surfaceView.getHolder().addCallback(this);

        final Surface surface = getSurface();
        if(surface != null && surface.isValid()) {
          refreshSurface();
        }
      }
    }else{
      if(surfaceView != null) {
        surfaceView.getHolder().removeCallback(this);
        surfaceView = null;
      }
    }
  }

  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceCreated
   * (android.view.SurfaceHolder) */
  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.info(tag, "surfaceCreated()");
    // Only marks the surface as available; the refresh comes from surfaceChanged or from bindView.
    setSurfaceAvailable(true);
  }

  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceDestroyed
   * (android.view.SurfaceHolder) */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.info(tag, "surfaceDestroyed(), resetCount:" + resetCount);
    if(resetCount <= 0) {
      notifyError(101);
    }
  }

  /* (non-Javadoc)
   * @see android.view.SurfaceHolder.Callback#surfaceChanged
   * (android.view.SurfaceHolder, int, int, int) */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format,
      int width, int height) {
    Log.info(tag, "surfaceChanged(%d, %d)", width, height);
    refreshSurface();
  }
}
