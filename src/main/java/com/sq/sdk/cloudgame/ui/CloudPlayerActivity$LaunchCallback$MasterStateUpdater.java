/*
 * Updates the activity's shared-play state and notifies its listener. On the first run, while
 * `masterStateSynced` is false, a master user gets an `onTphdReady` notification whose payload
 * holds the share URL and the new user's details. The synced flag is then set for master and
 * non-master users alike, so that step runs at most once. On every run a master user also gets an
 * `onImMessage` carrying the new user as JSON. Finally the control panel's share button is turned
 * on only for a master user whose control bar is visible.
 */
package com.sq.sdk.cloudgame.ui;

import com.google.gson.Gson;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.live.bean.MemberBean;
import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;

import org.json.JSONObject;

public class CloudPlayerActivity$LaunchCallback$MasterStateUpdater implements Runnable {
    public final CloudPlayerActivity$LaunchCallback launchCallback;
    public final String payload;

    public CloudPlayerActivity$LaunchCallback$MasterStateUpdater(CloudPlayerActivity$LaunchCallback launchCallback2, String str) {
        this.launchCallback = launchCallback2;
        this.payload = str;
    }

    @Override
	public void run() {
        if (!this.launchCallback.activity.masterStateSynced) {
            if (this.launchCallback.activity.tphdControlBar.isMasterUser()) {
                // The incoming payload is the fallback: if building the JSON throws, the original
                // string is sent unchanged.
                String str = this.payload;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("shareUrl", CloudPlayerActivity.buildShareUrl(this.launchCallback.activity));
                    MemberBean newUser = this.launchCallback.activity.tphdControlBar.getNewUser();
                    // With no new user, the JSON carries only `shareUrl`.
                    if (newUser != null) {
                        jSONObject.put("id", newUser.getId());
                        jSONObject.put("uid", newUser.getUid());
                        jSONObject.put("token", newUser.getToken());
                        jSONObject.put("admin", newUser.isAdmin());
                    }
                    str = jSONObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CloudPlayerActivity cloudPlayerActivity = this.launchCallback.activity;
                // Inside this branch `isMasterUser()` has already returned true, so the code sent
                // is 1 unless that result changes between the two calls.
                cloudPlayerActivity.notifyListener("onTphdReady", cloudPlayerActivity.tphdControlBar.isMasterUser() ? 1 : 0, str, null);
            }
            // The flag is set outside the master check, so a non-master first run also marks the
            // state as synced and never sends `onTphdReady` later.
            CloudPlayerActivity.setMasterStateSynced(this.launchCallback.activity, true);
        }
        if (this.launchCallback.activity.tphdControlBar.isMasterUser()) {
            try {
                // Gson serializes a null user as the string "null", so the message is still sent
                // when there is no new user.
                String json = new Gson().toJson(this.launchCallback.activity.tphdControlBar.getNewUser());
                Log.i(this.launchCallback.activity.TAG, "ACTION_IM_MESSAGE new user " + json);
                CloudPlayerActivity cloudPlayerActivity2 = this.launchCallback.activity;
                cloudPlayerActivity2.notifyListener("onImMessage", cloudPlayerActivity2.tphdControlBar.isMasterUser() ? 1 : 0, json, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        CloudPlayerActivity cloudPlayerActivity3 = this.launchCallback.activity;
        // The share-button step is skipped unless both the control bar and the control panel are
        // set.
        if (!(cloudPlayerActivity3.tphdControlBar == null || cloudPlayerActivity3.controlPanel == null)) {
            AbsControlPanel absControlPanel = cloudPlayerActivity3.controlPanel;
            TphdControlBar tphdControlBar = cloudPlayerActivity3.tphdControlBar;
            boolean z = false;
            // A visibility of 0 is `View.VISIBLE`; a hidden or gone bar disables the share button
            // even for a master user.
            if (tphdControlBar.isMasterUser() && tphdControlBar.getVisibility() == 0) {
                z = true;
            }
            absControlPanel.setMasterUserAllowTphdShareBtn(z);
        }
    }
}
