package com.sq.sdk.cloudgame.ui.ctrl;

import android.view.View;

/**
 * Expands the mini bar's menu again.
 */
public class ExpandMenuTask implements Runnable {
    public final CloudGameCtlBarMini bar;

    public ExpandMenuTask(CloudGameCtlBarMini bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.menuContainer.setVisibility(View.VISIBLE);
    }
}
