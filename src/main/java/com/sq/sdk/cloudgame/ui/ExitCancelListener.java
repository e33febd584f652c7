package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;

/**
 * The live room's exit dialog, "cancel": stays.
 */
public class ExitCancelListener implements CloudPlayerDialog.DialogListener {
    public final CloudJoinLivePlayActivity activity;

    public ExitCancelListener(CloudJoinLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
