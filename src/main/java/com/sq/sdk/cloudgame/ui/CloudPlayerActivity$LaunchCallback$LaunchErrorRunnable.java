/*
 * Reports a failed launch on the activity. It first passes the message to the loading view, if
 * there is one. It then picks a dialog from the error code: a reopen dialog for the idle and
 * bad-network codes, a reopen dialog for errors that `isRecoverable` accepts, and a finish dialog
 * otherwise. When the start config turns off the inner error dialog, it only logs, and the caller
 * is left to show its own alert.
 */
package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;

import com.zallevan.client.widget.BaseStartLoadingView;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.galravex.cloudphone.R;

public class CloudPlayerActivity$LaunchCallback$LaunchErrorRunnable implements Runnable {
    public final int errorCode;
    public final String message;
    public final CloudPlayerActivity$LaunchCallback launchCallback;
    public final StartConfig startConfig;

    public CloudPlayerActivity$LaunchCallback$LaunchErrorRunnable(CloudPlayerActivity$LaunchCallback launchCallback2, String str, StartConfig startConfig2, int i) {
        this.launchCallback = launchCallback2;
        this.message = str;
        this.startConfig = startConfig2;
        this.errorCode = i;
    }

    @Override
	public void run() {
        // The loading view is told about the error whether or not a dialog follows.
        BaseStartLoadingView loadingView = this.launchCallback.activity.loadingView;
        if (loadingView != null) {
            loadingView.onError(this.message);
        }
        // The inner dialog is suppressed only when the start config, its dialog config and the
        // disable flag are all present and the flag is true; a missing config at any level means
        // the dialog is shown.
        if (this.startConfig == null || this.startConfig.getDialogUIConfig() == null || !this.startConfig.getDialogUIConfig().isDisableInnerErrMsgDialog) {
            int i = this.errorCode;
            // idle in background too long
            if (i == 5021017) {
                // The string resource is the default text; a custom text from the activity's
                // dialog config replaces it only when that text is non-empty.
                String string = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_background_idle_msg);
                DialogUIConfig dialogUIConfig = this.launchCallback.activity.dialogUIConfig;
                if (!(dialogUIConfig == null || dialogUIConfig.alertTextDefine == null)) {
                    String customizeDefineText = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig.alertTextDefine.idle_background_tips);
                    if (!TextUtils.isEmpty(customizeDefineText)) {
                        string = customizeDefineText;
                    }
                }
                this.launchCallback.activity.showReopenDialog(string, null, null);
            // bad network
            } else if (i == 5021019) {
                // The bad-network state is set on the activity before the dialog is shown.
                CloudPlayerActivity.setBadNetState(this.launchCallback.activity, true);
                String string2 = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
                DialogUIConfig dialogUIConfig2 = this.launchCallback.activity.dialogUIConfig;
                if (!(dialogUIConfig2 == null || dialogUIConfig2.alertTextDefine == null)) {
                    // Only the exit-button label can be customized here; the message and the
                    // continue label always come from string resources.
                    String customizeDefineText2 = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig2.alertTextDefine.btn_exit);
                    if (!TextUtils.isEmpty(customizeDefineText2)) {
                        string2 = customizeDefineText2;
                    }
                }
                // This branch passes a message and two labels, while the idle branch passes null
                // for the last two arguments.
                this.launchCallback.activity.showReopenDialog(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_bad_net), HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_continue_play), string2);
            } else if (CloudPlayerActivity$LaunchCallback.isRecoverable(this.launchCallback, i, this.message)) {
                this.launchCallback.activity.showReopenDialog(this.errorCode + " : " + this.message, null, null);
            } else {
                this.launchCallback.activity.showFinishDialog(this.errorCode + " : " + this.message);
            }
        } else {
            Log.i(this.launchCallback.activity.TAG, " isDisableAlertInnerSdk is true, Need the upLayer to do alert Dialog ");
        }
    }
}
