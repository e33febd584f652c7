/*
 * Binds input handling to a SurfaceView. Key events go to acsInput, touches go to the inherited
 * onTouch, and surface sizes go to AcsInput and applyVideoSize. Binding a different view first
 * unbinds the old one, and binding anything that is not a SurfaceView unbinds.
 */
package com.cylara.acsdk.media.play;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.core.AcsInput;

public final class SurfaceViewInput extends ViewInput
  implements SurfaceHolder.Callback{
  public SurfaceViewInput() {
    super("SurfaceViewInput");
  }

  @Override
  public void bindView(View videoView){
    if(videoView instanceof SurfaceView) {
      if(videoView != this.videoView) {
        // A null argument fails the instanceof check, so this call takes the unbind branch for the
        // previous view.
        bindView((View)null);
        this.videoView = videoView;

        final SurfaceHolder holder = ((SurfaceView)videoView).getHolder();
        holder.addCallback(this);

        this.videoView.setOnKeyListener(acsInput);
        this.videoView.setOnTouchListener(this);
      }

      // Pushes the current size even when the view is unchanged; sizes of zero, as before layout,
      // are ignored by surfaceChanged.
      surfaceChanged(null, 0, this.videoView.getWidth(), this.videoView.getHeight());
    }else{
      if(this.videoView != null) {
        final SurfaceHolder holder = ((SurfaceView)this.videoView).getHolder();
        holder.removeCallback(this);

        this.videoView.setOnKeyListener(null);
        this.videoView.setOnTouchListener(null);
        this.videoView = null;
      }
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format,
      int width, int height) {
    // Zero or negative sizes are skipped so that an empty surface never reaches AcsInput.
    if(width > 0 && height > 0) {
      AcsInput.setSurfaceSize(width, height);
      applyVideoSize(width, height);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }
}
