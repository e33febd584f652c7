/*
 * On click, sends a "control" rights request through CloudAppClient with the bar's current user
 * token and "APPLICANT" as arguments. The bar must have a current user set.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.app.AlertDialog;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

public class RightsApplyListener implements CloudPlayerDialog.DialogListener {

    public final TphdControlBar bar;

    public RightsApplyListener(TphdControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(AlertDialog dialog) {
        CloudAppClient.rightsApply("control",
                bar.currentUser.token, "APPLICANT");
    }

}
