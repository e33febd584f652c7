package com.sq.sdk.cloudgame.ui;

import android.view.View;

/**
 * The player's name for {@link CloudPlayerActivity$RootClickListener}: the root switch's confirm.
 */
public class RootConfirmListener extends CloudPlayerActivity$RootClickListener {
    public RootConfirmListener(CloudPlayerActivity activity, int flag, View buttonView, boolean rooted) {
        super(activity, flag, buttonView, rooted);
    }
}
