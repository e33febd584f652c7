/*
 * Handles the server's reply to a root toggle request. `onError` shows a failure message on the UI
 * thread, starting with an "open" or "close" label chosen from `rootFlag`. `onSuccess` treats the
 * reply as successful only when the JSON `code` is "1" or "200" and `data` is true. In that case
 * it flips the switch view, saves `rootFlag` for the user's phone and finishes the activity. Any
 * other reply, including an empty or unparsable one, shows the same failure message as `onError`.
 */
package com.sq.sdk.cloudgame.ui;

import android.content.Context;
import android.text.TextUtils;

import com.zallevan.client.api.IRequestListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

public class CloudPlayerActivity$RootClickListener$RootCallback implements IRequestListener {
    public final CloudPlayerActivity$RootClickListener listener;

    public CloudPlayerActivity$RootClickListener$RootCallback(CloudPlayerActivity$RootClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onError(String str) {
        Log.d(this.listener.activity.TAG, "clicked root onError  " + str);
        CloudPlayerActivity cloudPlayerActivity = this.listener.activity;
        // A `rootFlag` of 1 selects the "open" label and any other value selects "close"; the
        // label and the failure text are joined with no separator.
        String string1 = this.listener.rootFlag == 1 ? HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_open) : HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_close);
        // The message is posted through `runOnUiThread`, so this callback does not assume it is on
        // the UI thread.
        cloudPlayerActivity.runOnUiThread(new ShowMessageRunnable(cloudPlayerActivity, string1 + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_root_failed)));
    }

    @Override
    public void onSuccess(String str) {
        Log.d(this.listener.activity.TAG, "clicked root onSuccess  " + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("code");
                jSONObject.optString("message");
                // A missing or non-boolean `data` reads as false, so {"code":"200","data":true}
                // succeeds, while {"code":"200","data":false} and {"code":"200"} fall through to
                // the failure message.
                if (("1".equals(optString) || "200".equals(optString)) && jSONObject.optBoolean("data")) {
                    // The switch is set to the opposite of the root state the listener recorded
                    // when the dialog was created.
                    this.listener.switchView.setSelected(!this.listener.isRooted);
                    Log.i(this.listener.activity.TAG, "root successfully  " + (!this.listener.isRooted));
                    Context applicationContext = this.listener.activity.getApplicationContext();
                    CloudPlayerActivity cloudPlayerActivity = this.listener.activity;
                    // The value saved is the requested `rootFlag`, not the switch's selected
                    // state.
                    SpConst.putPhoneRootStatus(applicationContext, cloudPlayerActivity.userPhoneId, this.listener.rootFlag);
                    // The activity is finished only after the new status is saved, and the early
                    // return skips the failure message below.
                    this.listener.activity.finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This point is reached for an empty body, a parse error or a reply that does not meet the
        // success rule.
        CloudPlayerActivity cloudPlayerActivity2 = this.listener.activity;
        String string12 = this.listener.rootFlag == 1 ? HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_open) : HotFixHandler.getString(R.string.unisdk_ui_cloudplay_ui_close);
        cloudPlayerActivity2.runOnUiThread(new ShowMessageRunnable(cloudPlayerActivity2, string12 + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_root_failed)));
    }
}
