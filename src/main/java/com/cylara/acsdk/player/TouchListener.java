/*
 * Receives touch and key events from a view; each method returns a boolean result.
 */
package com.cylara.acsdk.player;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    boolean onTouch(View view, MotionEvent me);

    boolean onKey(View view, KeyEvent keyEvent);
}
