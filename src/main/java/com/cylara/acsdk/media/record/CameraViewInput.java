/*
 * Routes key and touch events from an Android view to a replaceable TouchListener. Two named
 * actions, "setUICallback" and "bindCameraView", set the listener and the view. The module
 * installs itself as the bound view's key and touch listener and forwards each event while a
 * listener is set; otherwise it reports the event as unhandled. process consumes nothing.
 */
package com.cylara.acsdk.media.record;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.media.Action;
import com.cylara.acsdk.media.MediaModule;
import com.cylara.acsdk.player.TouchListener;

public final class CameraViewInput extends MediaModule implements View.OnTouchListener, View.OnKeyListener {

    public View view;
    public TouchListener inputListener;

    public CameraViewInput() {
        super("CameraViewInput", 2, null);
        registerCallbacks();
    }

    private void registerCallbacks() {
        // Any argument that is not a TouchListener, including null, clears the listener instead of
        // being ignored.
        this.actions.put("setUICallback", new Action() {
            @Override
            public void invoke(Object obj) {
                if (obj instanceof TouchListener) {
                    setInputListener((TouchListener) obj);
                } else {
                    setInputListener(null);
                }
            }
        });
        this.actions.put("bindCameraView", new Action() {
            @Override
            public void invoke(Object obj) {
                // A non-View argument unbinds the current view.
                if (obj instanceof View) {
                    bindView((View) obj);
                } else {
                    bindView(null);
                }
            }
        });
    }

    private void setInputListener(TouchListener listener) {
        inputListener = listener;
    }

    /**
     * Binding a new view does not detach this module from a previously bound one. Passing null
     * detaches from the current view, and does nothing when no view is bound.
     */
    private void bindView(View view) {
        if (view != null) {
            this.view = view;
            this.view.setOnKeyListener(this);
            this.view.setOnTouchListener(this);
        } else if (this.view != null) {
            this.view.setOnKeyListener(null);
            this.view.setOnTouchListener(null);
            this.view = null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false when no listener is set lets the view fall back to its default key
        // handling.
        if (inputListener != null) {
            return inputListener.onKey(v, event);
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputListener != null) {
            return inputListener.onTouch(v, event);
        }

        return false;
    }

    @Override
    public boolean process(Object obj) {
        return false;
    }
}
