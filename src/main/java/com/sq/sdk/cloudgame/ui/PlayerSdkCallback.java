/*
 * Bridges the streaming client's event callbacks to the player screen and to the host app. Each
 * callback reads the shared start config from the CloudSdk singleton and changes fields and views
 * on the single CloudPlayerActivity it was built with. Where a listener is configured, it forwards
 * a small JSON message with code 200 for success or 400 for failure. Connection success and
 * failure post Runnables so their view changes run on the UI thread, and room updates also reach
 * the control panel later through the activity's handler. Most end states, successful or not, call
 * the activity's static resetState.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.widget.OrientationChangeListener;
import com.sq.sdk.cloudgame.widget.OrientationChangeNotifier;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;
import com.galravex.cloudphone.R;

import java.util.Map;

import org.json.JSONObject;

public class PlayerSdkCallback implements CloudAppClient.Callback {

    /**
     * The activity every callback reads and drives: its views, timers, flags such as
     * isReconnecting, elapsedMark and orientation, and its listener notifications. It is set once
     * in the constructor.
     */
    private final CloudPlayerActivity playerActivity;

    public PlayerSdkCallback(CloudPlayerActivity activity) {
        this.playerActivity = activity;
    }

    /**
     * Code 5021102 only counts when the message carries "10036".
     */
    public static boolean isSpecialErrorCode(PlayerSdkCallback callback, int code, String message) {
        int[] codes = Constants.SPECIAL_ERROR_CODES;
        boolean matched = false;
        for (int candidate : codes) {
            // For example, if 5021102 is in the list, code 5021102 with message "err 10036"
            // matches, while the same code with a null or empty message does not. Any other listed
            // code matches whatever the message is.
            if (code == candidate && (code != 5021102 || !TextUtils.isEmpty(message) && message.contains("10036"))) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    @Override
    public void onSuccess() {
        Log.d(playerActivity.TAG, "cb onSuccess");
        // Nothing else runs once the activity is finishing or destroyed, so no UI work is posted
        // to a dead screen.
        if (playerActivity.isActivityGone()) {
            return;
        }
        // The start config can be null, so the tphd setup below runs only when both a config and
        // the tphd control bar exist.
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null) {
            if (playerActivity.tphdControlBar != null) {
                CloudAppClient.roomTransferAdmin(true);
                playerActivity.tphdControlBar.setDisableSdkAuthCtrl(startConfig.isDisableTphdAuthCtrlInSdk());
            }
        }
        // View changes are done by SuccessRunnable, because the client may call back from a thread
        // other than the UI thread.
        playerActivity.runOnUiThread(new SuccessRunnable());
    }

    /**
     * Moves the screen from loading to playing. It shows the toolbars, hides the loading layout,
     * clears the reconnect flag, stops both timers and marks the SDK as playing before telling the
     * listener.
     */
    class SuccessRunnable implements Runnable {

        @Override
        public void run() {
            ViewHelper.hideNavigation(playerActivity.getWindow());
            playerActivity.toggleFloatToolBar(true);
            playerActivity.toggleBottomPannel(true);
            playerActivity.toggleLoadingLayout(false);
            playerActivity.isReconnecting = false;
            playerActivity.cancelTimer();
            playerActivity.cancelIdleTimer();
            ((CloudSdk) CloudSdk.getInstance()).setPlayingStatus(true);
            playerActivity.ctlBarMini.setLockAndRecordLayoutVisibility(View.VISIBLE);
            playerActivity.updatePushStreamLayoutStatus(true);
            playerActivity.notifyListener("onConnnectSuccess", 0, "start client connect sucess,will show controller view", null);
            // A new TorchController is created on every successful connection, so a reconnect
            // replaces the previous one.
            playerActivity.torchController = new TorchController(playerActivity);
        }
    }

    @Override
    public void onFailure(final int code, final String message) {
        Log.d(playerActivity.TAG, "onFailure code " + code + ", message " + message);
        // Closing the loading UI and stopping the plugin SDK happen before the liveness check, so
        // they still run even when the activity is already gone.
        playerActivity.closeLoadingUI();
        CloudPluginSdk.getInstance().stop();
        if (playerActivity.isActivityGone()) {
            return;
        }
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // When auto token refresh is enabled, this code leads to a device restart through
        // LaunchHelper and returns early. No failure dialog or onFailureConnect notification is
        // sent on that path.
        if (5021002 == code && null != startConfig && startConfig.isEnableAuoRefreshToken()) {
            String str = " notify upLayer to update token and restart ";
            Log.i(playerActivity.TAG, str);
            LaunchHelper.actionReStartDevice(playerActivity, startConfig, playerActivity);
            return;
        }

        String tips = message;
        // A non-zero code with an empty message falls back to the busy text. Code 0 with an empty
        // message keeps the empty text, which FailureRunnable then handles as a missing message.
        if (0 != code && TextUtils.isEmpty(tips)) {
            tips = HotFixHandler.getString(R.string.unisdk_dialog_service_busy);
        }

        if (5021009 == code) {
            DialogUIConfig dialogUIConfig = playerActivity.dialogUIConfig;
            if (null != dialogUIConfig && null != dialogUIConfig.alertTextDefine) {
                // A non-empty custom text from alert_double_login_tips replaces the tips; an empty
                // one keeps the text chosen above.
                String customTips = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig.alertTextDefine.alert_double_login_tips);
                tips = TextUtils.isEmpty(customTips) ? tips : customTips;
            }
        }
        // Activity.runOnUiThread runs the Runnable at once when already on the UI thread and
        // queues it otherwise. So whether the dialog work comes before or after the listener
        // notification and resetState depends on the calling thread.
        playerActivity.runOnUiThread(new FailureRunnable(tips, startConfig, code));
        playerActivity.notifyListener("onFailureConnect", code, tips, null);
        CloudPlayerActivity.resetState();
    }

    /**
     * Holds the tips, config and code captured in onFailure so the UI thread shows the failure
     * with the same values.
     */
    class FailureRunnable implements Runnable {
        final String message;
        final StartConfig startConfig;
        final int errorCode;

        public FailureRunnable(String tips, StartConfig startConfig, int errorCode) {
            this.message = tips;
            this.startConfig = startConfig;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            ViewHelper.hideNavigation(playerActivity.getWindow());
            playerActivity.toggleLoadingLayout(true);
            playerActivity.toggleFloatToolBar(true);
            playerActivity.toggleBottomPannel(false);
            playerActivity.isReconnecting = false;
            playerActivity.cancelTimer();
            playerActivity.cancelIdleTimer();
            ((CloudSdk) CloudSdk.getInstance()).setPlayingStatus(false);
            playerActivity.updatePushStreamLayoutStatus(false);
            CloudPlayerActivity activity = playerActivity;
            EventBus.onPlayStatusChangeEvent(message, activity, activity.pkgName, errorCode);

            playerActivity.toggleBottomPannel(false);

            // With no message or no start config, it shows a busy toast and a finish dialog whose
            // text carries both the code and the message, e.g. "errorCode:5021009 errorMsg:" for
            // an empty message.
            if (message == null || message.length() <= 0 || startConfig == null) {
                Utils.showToast(playerActivity, HotFixHandler.getString(R.string.unisdk_dialog_service_busy));
                playerActivity.showFinishDialog("errorCode:" + errorCode + " errorMsg:" + message);
                return;
            }
            // A message containing the ignore text gets no dialog, and neither does a config with
            // no callback listener.
            if (message.contains(AppClientStatusCodes.IGNORE_START_GAME_ERROR_TEXT)) {
                return;
            }
            if (startConfig == null || startConfig.getCallbackListener() == null) {
                return;
            }

            showCommonTipsDialog(errorCode);
        }

        /**
         * Shows the reopen dialog with the stored message; the errorCode argument is not used in
         * the dialog.
         */
        private void showCommonTipsDialog(int errorCode) {
            playerActivity.showReopenDialog(message, null, null);
        }
    }

    @Override
    public void onTerminated() {
        Log.d(playerActivity.TAG, "cb onTerminated");
        CloudPluginSdk.getInstance().stop();
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // The screenshot device connection is redone only when the config has no screenshot URL.
        // It passes false, an empty string, and the token, interval and size from the config.
        if (startConfig != null && TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            ((CloudSdk) CloudSdk.getInstance()).connectScreenShotDevices(false, "", startConfig.getuToken(), startConfig.getScreenshotInterval(), startConfig.getScreenShotWH());
        }
        Log.d(playerActivity.TAG, "onTerminated ");
        // After notifying the listener, it resets the static state, clears the connecting flag and
        // releases the activity's resources, in that order.
        playerActivity.notifyListener("onTerminal", 0, "", null);
        CloudPlayerActivity.resetState();
        CloudPlayerActivity.setConnecting(playerActivity, false);
        playerActivity.releaseAllResource();
    }

    @Override
    public void onExitConfirm() {
        Log.d(playerActivity.TAG, "onExitConfirm ");
        BaseStartLoadingView loadingView = playerActivity.loadingView;
        // While the loading view is still loading, an exit gesture asks for confirmation in a stop
        // dialog instead of using the double-gesture rule below. A non-empty custom
        // click_exit_sure_tips text replaces the default tips.
        if (loadingView != null && loadingView.isLoading()) {
            String tips = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_sure_exit);
            DialogUIConfig dialogUIConfig = playerActivity.dialogUIConfig;
            if (null != dialogUIConfig && null != dialogUIConfig.alertTextDefine) {
                String customTips = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig.alertTextDefine.click_exit_sure_tips);
                if (!TextUtils.isEmpty(customTips)) {
                    tips = customTips;
                }
            }
            playerActivity.showStopDialog(tips);
        } else {
            long now = System.currentTimeMillis();
            // a second exit gesture within two seconds really exits
            if (now - playerActivity.elapsedMark > 2000L) {
                Toast.makeText(playerActivity, HotFixHandler.getString(R.string.unisdk_toast_slide_again_exit), Toast.LENGTH_SHORT).show();
                // Recording the time here starts a new two-second window. For example, a gesture
                // at 10000 ms sets the mark, and a second one at 11500 ms (1500 apart) exits. A
                // second one at 12500 ms (2500 apart) shows the toast again and moves the mark.
                playerActivity.elapsedMark = now;
            } else {
                // A gap of exactly 2000 ms already exits, because the toast branch needs a gap
                // greater than 2000. In multiplexing mode the hang-up time is handed to the client
                // as the keeping time before it stops.
                if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                    CloudAppClient.setKeepingTime(playerActivity.hangUpTime);
                }
                CloudPluginSdk.getInstance().stop();
                playerActivity.finish();
            }
        }
    }

    @Override
    public void onExpiredTick(Activity activity, long seconds) {
    }

    @Override
    public void onHttpResponse(String s) {
    }

    @Override
    public void onMenuOnClick(Activity activity, int i) {
        Log.d(playerActivity.TAG, String.format("menu code is %s  ", i));
    }

    @Override
    public void onPermissionRequest(String value) {
        Log.i(playerActivity.TAG, "onPermissionRequest " + value);
    }

    @Override
    public void onPermissionResult(String value) {
        Log.i(playerActivity.TAG, "onPermissionResult " + value);
    }

    @Override
    public void onProfileReceived(String value) {
        // The raw profile string goes to both the control panel's RTT display and the mini control
        // bar, and is then wrapped for the host listener.
        Log.i(playerActivity.TAG, "onProfileReceived " + value);
        if (null != playerActivity.controlPanel) {
            playerActivity.controlPanel.setRttInfo(value);
        }
        if (null != playerActivity.ctlBarMini) {
            playerActivity.ctlBarMini.setProfile(value);
        }
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.getListener() != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt("action", "onStreamingData");
                extra.put("message", value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener receives {"action":"onStreamingData","message":value} with code 200.
            // The message is sent even if building the JSON threw, in which case it may lack some
            // keys.
            startConfig.getListener().onMessage(200, extra.toString());
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        Log.d(playerActivity.TAG, String.format(" onOrientationChange  orientation = %s ", orientation));
        // A repeated orientation value is ignored, so widgets and the listener are told only about
        // real changes.
        if (orientation == playerActivity.orientation) {
            return;
        }
        playerActivity.orientation = orientation;
        Log.i(playerActivity.TAG, "mOrientation == " + playerActivity.orientation);
        // The toolbar layout is hidden in portrait and shown in every other orientation.
        if (playerActivity.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (null != playerActivity.toolbarLayout) {
                playerActivity.toolbarLayout.setVisibility(View.GONE);
            }
        } else {
            if (null != playerActivity.toolbarLayout) {
                playerActivity.toolbarLayout.setVisibility(View.VISIBLE);
            }
        }
        // tell every registered widget about the new orientation
        OrientationChangeNotifier notifier = OrientationChangeNotifier.Holder.INSTANCE;
        int newOrientation = playerActivity.orientation;
        for (OrientationChangeListener listener : notifier.listeners) {
            if (listener == null) {
                continue;
            }
            listener.onOrientationChange(newOrientation);
        }
        playerActivity.adjustSysBar();
        if (null != playerActivity.ctlBarMini && playerActivity.ctlBarMini.isShown()) {
            // The mini bar is centred vertically and pushed 20 dp past the left edge. For example,
            // a 2000 px screen and a 100 px button give y = 950.
            playerActivity.ctlBarMini.setY(Utils.getScreenHeight(playerActivity.getApplicationContext()) / 2 - playerActivity.ctlBarMini.getFloatBtnImgHW() / 2);
            playerActivity.ctlBarMini.setX(-Utils.dip2px(playerActivity.getApplicationContext(), 20));
        }
        // The listener gets the raw orientation value in the code slot.
        playerActivity.notifyListener("onOrientationChange", orientation, "notify orientation change ", null);
    }

    @Override
    public void onUserExit() {
        Log.d(playerActivity.TAG, "cb onUserExit");
        if (!playerActivity.isActivityGone()) {
            // Shown only when the activity is still alive, with a fixed exit text.
            playerActivity.showFinishDialog("用户已主动退出!");
        }
    }

    /**
     * Reports reboot success to the listener as an onExtra message of type reboot with code 200,
     * then finishes the activity and resets state whether or not a listener exists.
     */
    @Override
    public void onRebootSuccess() {
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.getListener() != null) {
            try {
                JSONObject encryptValue = new JSONObject();
                encryptValue.putOpt("action", "onExtra");
                encryptValue.putOpt("type", "reboot");
                encryptValue.putOpt("message", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_success));
                encryptValue.putOpt("status", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_success));
                startConfig.getListener().onMessage(200, encryptValue.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playerActivity.finish();
        CloudPlayerActivity.resetState();
    }

    /**
     * Sends the same onExtra reboot message shape with code 400 and the given reason. Unlike
     * onRebootSuccess, it leaves the activity open.
     */
    @Override
    public void onRebootFailed(String msg) {
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.getListener() != null) {
            try {
                JSONObject extra = new JSONObject();
                extra.putOpt("action", "onExtra");
                extra.putOpt("type", "reboot");
                extra.putOpt("status", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_reboot_failed));
                extra.putOpt("message", msg);
                startConfig.getListener().onMessage(400, extra.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CloudPlayerActivity.resetState();
    }

    @Override
    public void onScreenshotUpdate(String value, String realPhoneId) {
        Log.d(playerActivity.TAG, "onScreenshotUpdate  " + value + ", path = " + realPhoneId);
        // The upper layer is notified and state is reset only when both the value and the phone id
        // are non-empty; otherwise the update is only logged.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(realPhoneId)) {
            ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(value, realPhoneId, null);
            CloudPlayerActivity.resetState();
        }
    }

    @Override
    public void onSlotsInfo(String roomContent) {
    }

    @Override
    public void onInterrupted(int code, String message) {
        Log.i(playerActivity.TAG, "onInterrupted  " + code + ", " + message);
        // Any interruption closes the player screen, whatever the code.
        playerActivity.finish();
    }

    @Override
    public void onScreenshotFailed(String msg) {
        Log.d(playerActivity.TAG, "onScreenshot failed  " + msg);
        // A plain screenshot failure is reported through the same path as an auth failure, so the
        // upper layer sees one kind of failure notice for both.
        onScreenshotAuthFailed(msg);
    }

    @Override
    public void onScreenshotAuthFailed(String msg) {
        Log.d(playerActivity.TAG, "onScreenshot auth failed  " + msg);
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(msg);
    }

    @Override
    public void onRetry(final int errCode) {
        Log.d(playerActivity.TAG, "onRetry errCode  " + errCode);
    }

    @Override
    public void onConnectedSuccess() {
        Log.d(playerActivity.TAG, "onConnectedSuccess");
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // Nothing happens without a start config or for cloud types other than "cloudphone".
        if (startConfig == null) {
            return;
        }
        if ("cloudphone".equals(playerActivity.cloudType)) {
            Map<String, String> appConfigs = startConfig.getOsAppConfigs();
            if (null != appConfigs && appConfigs.size() > 0) {
                // Each OS app config pair is pushed to the cloud app before the secondary package,
                // if one is set, is started.
                for (Map.Entry<String, String> entry : appConfigs.entrySet()) {
                    CloudAppClient.setGameConfigToCloudApp(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(startConfig.getSecPkgName())) {
                Log.d(playerActivity.TAG, "for cloudphone and include secPkgName, will call startGame ");
                CloudAppClient.startGame(startConfig.getSecPkgName(), "cloudphone");
            }
        }
    }

    @Override
    public void onApkInstalled(String pkgName) {
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // The toast is shown even when no listener is set. Listeners receive action onAppInstall
        // with code 200.
        Toast.makeText(playerActivity, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_packagename) + pkgName + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_install_complete), Toast.LENGTH_SHORT).show();
        if (startConfig != null && startConfig.getListener() != null) {
            JSONObject encryptValue = new JSONObject();
            try {
                encryptValue.putOpt("action", "onAppInstall");
                encryptValue.putOpt("pkgName", pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startConfig.getListener().onMessage(200, encryptValue.toString());
        } else {
            Log.d(playerActivity.TAG, " === onApkInstalled startConfig is null or listener is null== ");
        }
    }

    @Override
    public void onApkInstallFailed(String pkgName, String reason) {
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // Uses the same onAppInstall action as a successful install but with code 400 and a
        // message field, so listeners must tell the two apart by code.
        Toast.makeText(playerActivity, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_packagename) + pkgName + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_install_failed) + reason, Toast.LENGTH_SHORT).show();
        if (startConfig != null && startConfig.getListener() != null) {
            JSONObject encryptValue = new JSONObject();
            try {
                encryptValue.putOpt("action", "onAppInstall");
                encryptValue.putOpt("pkgName", pkgName);
                encryptValue.putOpt("message", reason);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startConfig.getListener().onMessage(400, encryptValue.toString());
        } else {
            Log.d(playerActivity.TAG, " === onApkInstallFailed startConfig is null or listener is null== ");
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRoomInfoUpdate(final String value) {
        Log.i(playerActivity.TAG, "onRoomInfoUpdate value is " + value);
        try {
            final JSONObject valueObj = new JSONObject(value);
            String type = valueObj.optString("action");
            // Any JSON with another action is ignored. Text that is not valid JSON throws and is
            // swallowed by the outer catch, so nothing is forwarded.
            if (!"roomUpdateInfo".equals(type)) return;

            final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.getListener() != null) {
                Log.d(playerActivity.TAG, "callback onMemberCtrlPermissions ");
                try {
                    JSONObject extra = new JSONObject();
                    extra.putOpt("action", "onMemberCtrlPermissions");
                    // The members array is forwarded under "message"; if it is absent, putOpt
                    // skips the key.
                    extra.putOpt("message", valueObj.optJSONArray("members"));
                    String encryptValue = extra.toString();
                    if (encryptValue.contains("uid")) {
                        // This is a plain text replace over the serialised JSON, so every
                        // occurrence of "uid", in keys or values, becomes "userPhoneId". For
                        // example, a key "uid" becomes "userPhoneId".
                        encryptValue = encryptValue.replace("uid", "userPhoneId");
                    }
                    startConfig.getListener().onMemberCtrlPermissions(encryptValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(playerActivity.TAG, " === onMemberCtrlPermissions listener is null == ");
            }

            if (playerActivity.tphdControlBar != null) {
                playerActivity.tphdControlBar.updateUsers(valueObj);
                if (null != playerActivity.handler) {
                    // The control panel gets the raw room JSON three seconds later, and only when
                    // the tphd bar exists and the handler is set.
                    playerActivity.handler.postDelayed(new RoomUpdateRunnable(value), 3000);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the room JSON to the control panel. It checks the panel again when run, since the
     * panel may have gone during the delay.
     */
    class RoomUpdateRunnable implements Runnable {
        final String value;

        public RoomUpdateRunnable(String value) {
            this.value = value;
        }

        @Override
        public void run() {
            if (playerActivity.controlPanel != null) {
                playerActivity.controlPanel.updateRoomInfo(value);
            }
        }
    }

    @Override
    public void onAcquireCtrl(String value) {
        Log.i(playerActivity.TAG, "onAcquireCtrl " + value);
        if (playerActivity.tphdControlBar != null) {
            Log.i("TphdControlBar", "onMasterProducerAcquireAuth begin ");
            // The acquire request is handled only when the tphd bar exists and the value is
            // non-empty.
            if (TextUtils.isEmpty(value)) return;
            try {
                JSONObject object = new JSONObject(value);
                JSONObject from = object.optJSONObject("from");
                String authUser = from.optString("token");
                String fromUser = from.optString("uid");
                JSONObject permission = from.optJSONObject("permissions");
                int control = permission.optInt("control");
                Log.i("TphdControlBar", "onMasterProducerAcquireAuth authUser " + authUser);
                // Reached only when both the "from" and "permissions" objects exist. A missing one
                // makes an opt call return null, and the resulting exception is caught before this
                // call.
                playerActivity.tphdControlBar.onMasterProducerAcquireAuth(authUser, fromUser);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPayment(final Activity activity, final String value) {
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null || startConfig.getListener() == null) {
            Log.d(playerActivity.TAG, " === onPayment listener is null == ");
        } else {
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt("action", "onPayment");
                extra.put("message", value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener's onPayment receives the player activity, not the activity argument,
            // with {"action":"onPayment","message":value}.
            startConfig.getListener().onPayment(playerActivity, extra.toString());
        }
    }

    @Override
    public void onUserIdle() {
        Log.i(playerActivity.TAG, " onUserIdle ");
        playerActivity.onUserIdle();
    }

    @Override
    public void onExtMessageReceived(final Activity activity, final String value) {
        try {
            final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            JSONObject valueObj = new JSONObject(value);
            final String type = valueObj.optString("type");
            // The type decides the route: "add_application" sends onUploadLocalApps with the
            // config's user phone id. Any other type, including a missing one, which optString
            // reads as an empty string, goes below.
            if ("add_application".equals(type)) {
                if (startConfig == null || startConfig.getListener() == null) {
                    Log.d(playerActivity.TAG, " === onUploadLocalApps startConfig is null or listener is null == ");
                } else {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.putOpt("action", "onUploadLocalApps");
                        extra.putOpt("userPhoneId", startConfig.getUserPhoneId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startConfig.getListener().onMessage(200, extra.toString());
                }
            }

            if (!"add_application".equals(type)) {
                if (startConfig != null && startConfig.getListener() != null) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.putOpt("action", "onCloud2AppMessage");
                        // The whole parsed message object is nested under "message" for
                        // onCloud2AppMessage.
                        extra.putOpt("message", valueObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startConfig.getListener().onMessage(200, extra.toString());
                } else {
                    Log.d(playerActivity.TAG, " === cb cloudapp2sdk extMessage then listener is null == ");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreFilesDownloadFailure(Bundle bundle, String value, String message) {
    }

    @Override
    public void onRestoreFilesDownloadComplete(String value) {
    }

    /**
     * print control msg
     */
    @Override
    public void onActionMessage(String action) {
        // Control actions are only logged; nothing is forwarded or changed.
        Log.d(playerActivity.TAG, "onActionMessage   " + action);
    }

}
