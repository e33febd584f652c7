package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * The live room's exit dialog, "confirm": stops watching and leaves.
 */
public class ExitConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public ExitConfirmListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        CloudJoinLivePlayActivity.exitPlay(activity, 0);
    }
}
