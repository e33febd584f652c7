package com.sq.sdk.cloudgame.widget;

import android.view.View;

/**
 * A widget of the cloud player that {@link ClickListenerRegistry} hands the player's click listener to.
 */
public interface SUnionSdkWW {
    void setClickedListener(View.OnClickListener listener);
}
