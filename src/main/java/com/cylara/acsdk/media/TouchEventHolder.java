/*
 * Keeps a private copy of a touch event with its view, so the caller may recycle the original;
 * recycle frees the copy.
 */
package com.cylara.acsdk.media;

import android.view.MotionEvent;
import android.view.View;

public final class TouchEventHolder {

    public final View view;
    public final MotionEvent event;

    public TouchEventHolder(View view, MotionEvent event) {
        this.view = view;
        this.event = MotionEvent.obtain(event);
    }

    public void recycle() {
        event.recycle();
    }

}
