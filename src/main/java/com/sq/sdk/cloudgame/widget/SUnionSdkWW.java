package com.sq.sdk.cloudgame.widget;

import android.view.View;

/**
 * A widget of the cloud player that {@link ClickListenerRegistry} hands the player's click listener to, and tells
 * the orientation (as {@link OrientationChangeNotifier}); one that does not turn ignores it.
 */
public interface SUnionSdkWW extends OrientationChangeListener {
    void setClickedListener(View.OnClickListener listener);

    @Override
    default void onOrientationChange(int orientation) {
    }
}
