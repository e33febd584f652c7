package com.sq.sdk.cloudgame.widget;

import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;

/**
 * The host's listener of the player activity's life, with its control panel.
 */
public interface ILifecycleListener {
    void onCreate(AbsControlPanel controlPanel);

    void onPause();

    void onResume();

    void onDestroy();
}
