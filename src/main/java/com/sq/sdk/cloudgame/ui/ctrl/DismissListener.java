/*
 * Dialog button listener that, when clicked, only dismisses the dialog it is handed.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;

import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

public class DismissListener implements CloudPlayerDialog.DialogListener {

    public DismissListener(TphdControlBar bar) {
    }

    @Override
    public void onClick(AlertDialog dialog) {
        dialog.dismiss();
    }

}
