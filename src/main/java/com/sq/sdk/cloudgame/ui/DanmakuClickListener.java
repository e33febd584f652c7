/*
 * Click listener whose constructor ignores the given state and whose onClick does nothing.
 */
package com.sq.sdk.cloudgame.ui;

import android.view.View;

public class DanmakuClickListener implements View.OnClickListener {
    public DanmakuClickListener(DanmakuState state) {
    }

    @Override
    public void onClick(View view) {
    }
}
