package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * The live room's failure dialog, "OK": leaves the room (the stream is already stopped).
 */
public class FailureConfirmListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public FailureConfirmListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
