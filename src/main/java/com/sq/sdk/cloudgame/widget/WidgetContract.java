package com.sq.sdk.cloudgame.widget;

import android.view.View;

/**
 * A widget of the cloud player (nav bar, rotation): it follows the orientation and, if it has buttons, takes the
 * player's click listener; {@link WidgetManager} records it.
 */
public interface WidgetContract extends SUnionSdkWW {
    @Override
    default void setClickedListener(View.OnClickListener listener) {
    }
}
