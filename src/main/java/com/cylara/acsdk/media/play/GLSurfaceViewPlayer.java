/*
 * Connects a SurfaceView to the GL playback pipeline. setView registers this player as the
 * holder's callback and binds any surface that already exists. Surface lifecycle callbacks become
 * handler messages: 105 carries the surface with its width and height, and 106 signals
 * destruction. GLVideoPlayer.handleMessage turns these into setSurface and releaseRender.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Rect;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.media.MediaCallback;
import com.cylara.utils.Log;

public final class GLSurfaceViewPlayer extends GLVideoPlayer implements SurfaceHolder.Callback {
    public SurfaceView surfaceView;
    public GLSurfaceViewPlayer(MediaCallback owner) {
        super("GLSurfaceViewPlayer", owner);
    }

    @Override
    public void setView(View view) {
        if (view instanceof SurfaceView) {
            if (view != surfaceView) {
                // The recursive call takes the else branch, so the previous holder loses this
                // callback before the new one gets it.
                setView((View) null);
                surfaceView = (SurfaceView)view;
                surfaceView.getHolder().addCallback(this);
                // A holder whose surface was already created will not report it again to a newly
                // added callback, so the current surface is pushed at once.
                bindSurface();
            }
        } else if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }
    }

    @Override
    public void bindSurface() {
        if (surfaceView != null) {
            Surface surface = surfaceView.getHolder().getSurface();
            // A surface that is not yet created or already destroyed is skipped; surfaceChanged
            // dispatches it later.
            if (surface != null && surface.isValid()) {
                Rect rect = surfaceView.getHolder().getSurfaceFrame();
                dispatch(Message.obtain(null, 105, rect.width(), rect.height(), surface));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.info(tag, "surfaceCreated()");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.info(tag, "surfaceChanged(%d, %d)", w, h);
        dispatch(Message.obtain(null, 105, w, h, holder.getSurface()));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.info(tag, "surfaceDestroyed()");
        dispatchEmpty(106);
    }
}
