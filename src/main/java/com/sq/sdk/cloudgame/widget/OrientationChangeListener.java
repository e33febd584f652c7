package com.sq.sdk.cloudgame.widget;

/**
 * A widget that follows the stream's orientation.
 */
public interface OrientationChangeListener {
    void onOrientationChange(int orientation);
}
