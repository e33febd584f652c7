package com.sq.sdk.cloudgame.ui.ctrl;

import android.view.View;

/**
 * Collapses the mini bar to its ball: the hidden menu gives up its room.
 */
public class CollapseMenuTask implements Runnable {
    public final CloudGameCtlBarMini bar;

    public CollapseMenuTask(CloudGameCtlBarMini bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.menuContainer.setVisibility(View.GONE);
    }
}
