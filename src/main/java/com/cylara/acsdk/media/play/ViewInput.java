/*
 * Base class for the view-bound input renderers. It holds the bound view, passes touches to an
 * optional TouchListener and then to AcsInputEx, and handles the setUICallback, changeOrientation
 * and bindVideoView commands. orientationFlags packs two orientation codes into its low two bytes;
 * applyVideoSize uses them to send a portrait or landscape display size and to update AcsInput's
 * axis reversal. Subclasses implement bindView and call applyVideoSize when their surface size
 * changes. onSample returns false for every sample.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaRenderer;
import com.cylara.acsdk.player.TouchListener;

public abstract class ViewInput extends MediaRenderer
    implements OnTouchListener{
  public View videoView;
  /**
   * -1 makes both bytes 0xFF, which matches neither 1 nor 2, so no display size is sent until
   * changeOrientation sets the flags.
   */
  public int orientationFlags = -1;
  public TouchListener uiCallback;
  public final AcsInputEx acsInput = new AcsInputEx();
  /**
   * Read once when the object is constructed; a later change in AcsSdk is not seen.
   */
  public final boolean touchInputEnabled = !AcsSdk.getInstance().isTouchDisabled();

  public ViewInput(String name) {
    super(name, 2, null);
    registerCommands();
  }

  public abstract void bindView(View videoView);
  /**
   * The low byte is the primary code and the next byte the secondary code; flags 0x0201 give
   * primary 1 and secondary 2.
   */
  private int primaryOrientation() {
    return (orientationFlags & 0xFF);
  }
  private int secondaryOrientation() {
    return ((orientationFlags >> 8) & 0xFF);
  }

  private void registerCommands() {
    commands.put("setUICallback", new CommandHandler() {
      @Override
      public void handle(Object object) {
        if(object instanceof TouchListener) {
          uiCallback = (TouchListener)object;
        }else {
          // Any payload that is not a TouchListener, null included, clears the callback.
          uiCallback = null;
        }
      }
    });

    commands.put("changeOrientation", new CommandHandler() {
      @Override
      public void handle(Object object) {
        if(object instanceof Point) {
          // Only the y field of the Point is used, as the packed orientation flags.
          orientationFlags = ((Point)object).y;
          if(videoView != null) {
            applyVideoSize(videoView.getWidth(), videoView.getHeight());
          }
        }
      }
    });

    commands.put("bindVideoView", new CommandHandler() {
      @Override
      public void handle(Object object) {
        if(object instanceof View) {
          bindView((View)object);
        }else {
          bindView((View)null);
        }
      }
    });
  }

  public void applyVideoSize(int uiWidth, int uiHeight) {
    final int primaryOrientation = primaryOrientation();
    final int secondOrientation = secondaryOrientation();

    // Primary 1 sends the shorter side as width and primary 2 the longer: a 1920x1080 view sends
    // 1080x1920 for 1 and 1920x1080 for 2. Other codes send no size but still update the axis
    // reversal.
    if(primaryOrientation == 1) {
      int width = Math.min(uiWidth, uiHeight);
      int height = Math.max(uiWidth, uiHeight);
      AcsInputEx.sendDisplaySize(width, height);
    }else if(primaryOrientation == 2) {
      int width = Math.max(uiWidth, uiHeight);
      int height = Math.min(uiWidth, uiHeight);
      AcsInputEx.sendDisplaySize(width, height);
    }

    AcsInput.updateReverseXY(primaryOrientation,
        secondOrientation);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if(uiCallback != null) {
      uiCallback.onTouch(v, event);
    }
    // uiCallback sees every touch; when touch input is disabled, the event is reported as consumed
    // without reaching acsInput.
    return touchInputEnabled ? acsInput.onTouch(v, event) : true;
  }

  @Override
  public boolean onSample(final Object sample) {
    return false;
  }
}
