/*
 * Confirms a root toggle from the dialog. It calls the activity's `prepareRoot` and then sends a
 * root request with `rootFlag`. The reply goes to `RootCallback`, which reads this listener's
 * activity, flag, switch view and root state.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.Log;

public class CloudPlayerActivity$RootClickListener implements CloudPlayerDialog.DialogListener {
    public final CloudPlayerActivity activity;
    public final boolean isRooted;
    public final int rootFlag;
    public final View switchView;

    public CloudPlayerActivity$RootClickListener(CloudPlayerActivity cloudPlayerActivity, int flag, View buttonView, boolean rooted) {
        this.activity = cloudPlayerActivity;
        this.rootFlag = flag;
        this.switchView = buttonView;
        this.isRooted = rooted;
    }

    @Override
	public void onClick(AlertDialog alertDialog) {
        Log.d(this.activity.TAG, "Clicked root go ");
        this.activity.prepareRoot();
        // The request result is handled asynchronously by the callback, so this method returns
        // right after sending the request.
        CloudAppClient.root(this.rootFlag, new CloudPlayerActivity$RootClickListener$RootCallback(this));
    }
}
