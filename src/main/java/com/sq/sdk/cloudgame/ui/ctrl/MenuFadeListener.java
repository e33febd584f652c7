package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the mini bar's menu icon has faded out on a collapse, it shows the float button's image again.
 */
public class MenuFadeListener extends AnimatorListenerAdapter {
    public final CloudGameCtlBarMini bar;

    public MenuFadeListener(CloudGameCtlBarMini bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (bar.floatMenuIcon != null && bar.getFloatBtnImg() != null) {
            bar.floatMenuIcon.setImageBitmap(bar.getFloatBtnImg());
        }
    }
}
