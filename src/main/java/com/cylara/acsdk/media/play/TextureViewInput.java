/*
 * Binds input handling to a TextureView in the same way as SurfaceViewInput, through the view's
 * key and touch listeners. Sizes are pushed on binding and from the SurfaceTextureListener
 * callbacks to AcsInput and applyVideoSize. Binding a different view unbinds the old one first,
 * and a non-TextureView argument unbinds.
 */
package com.cylara.acsdk.media.play;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;

import com.cylara.acsdk.core.AcsInput;

public final class TextureViewInput extends ViewInput
  implements SurfaceTextureListener{
  public TextureViewInput() {
    super("TextureViewInput");
  }

  @Override
  public void bindView(View videoView){
    if(videoView instanceof TextureView) {
      if(videoView != this.videoView) {
        // A null argument fails the instanceof check and clears the previous view's listeners.
        bindView((TextureView)null);
        this.videoView = videoView;

        this.videoView.setOnKeyListener(acsInput);
        this.videoView.setOnTouchListener(this);
      }

      onSurfaceTextureSizeChanged(null,
          this.videoView.getWidth(), this.videoView.getHeight());
    }else{
      if(this.videoView != null) {
        this.videoView.setOnKeyListener(null);
        this.videoView.setOnTouchListener(null);
        this.videoView = null;
      }
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface,
      int width, int height) {
    // Treats the first available size like a size change, so AcsInput learns the initial
    // dimensions.
    onSurfaceTextureSizeChanged(surface, width, height);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
      int width, int height) {
    // Non-positive sizes, as before layout, are ignored.
    if(width > 0 && height > 0) {
      AcsInput.setSurfaceSize(width, height);
      applyVideoSize(width, height);
    }
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureDestroyed(android.graphics.SurfaceTexture) */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  /* (non-Javadoc)
   * @see android.view.TextureView.SurfaceTextureListener#onSurfaceTextureUpdated(android.graphics.SurfaceTexture) */
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    //Do nothing.
  }
}
