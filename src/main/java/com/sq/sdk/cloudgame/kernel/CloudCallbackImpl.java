/*
 * Receives the cloud client's connection, session and screenshot callbacks and passes selected
 * events up to the SDK's listeners as JSON text. makeCallbackMessage builds an object with action,
 * status and optional message and sends it with code 200 to mCloudSdkListener if that is set,
 * otherwise to mSdkInitListener. setStartConfig installs the start config's listener as
 * mCloudSdkListener, so after a start it takes priority over the init listener. Failure and
 * termination stop the client, notify, then reset CloudPlayerActivity state. fini drops every
 * reference, after which events are only logged.
 */
package com.sq.sdk.cloudgame.kernel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.ISdkInitListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;

import org.json.JSONObject;

public class CloudCallbackImpl implements CloudAppClient.Callback {
    public static final String TAG = "CloudCallbackImpl";
    /**
     * Only onOrientationChange reads this, and only acts when it holds an Activity.
     */
    public Context mContext;
    /**
     * Set through setStartConfig; onSuccess reports a launch only when it is non-null, and
     * onTerminated reads its screenshot settings.
     */
    public StartConfig mStartConfig;

    /**
     * When non-null this listener receives every relayed message and mSdkInitListener receives
     * none.
     */
    public ICloudSdkListener mCloudSdkListener;
    public ISdkInitListener mSdkInitListener;

    public CloudCallbackImpl(Context context) {
        mContext = context;
    }

    public CloudCallbackImpl(Context context, ISdkInitListener listener) {
        this.mContext = context;
        this.mSdkInitListener = listener;
    }

    /**
     * putOpt skips null values, and a null message is left out entirely, but status is always
     * written. Example: onFailure(1001, "timeout") sends
     * {"action":"onFailureConnect","status":1001,"message":"timeout"} with outer code 200, so the
     * real result travels only in status. With no listener set the JSON is only logged; JSON
     * errors are printed and swallowed.
     */
    private void makeCallbackMessage(String action, int status, Object message) {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("action", action);
            json.putOpt("status", status);
            if (message != null) {
                json.putOpt("message", message);
            }
            Log.i(TAG, "makeCallbackMessage " + json.toString());
            if (mCloudSdkListener != null) {
                mCloudSdkListener.onMessage(200, json.toString());
            } else if (mSdkInitListener != null) {
                mSdkInitListener.onMessage(200, json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, makeCallbackMessage has no target, onOrientationChange does nothing and
     * onTerminated skips the screenshot reconnect.
     */
    public void fini() {
        mStartConfig = null;
        mSdkInitListener = null;
        mCloudSdkListener = null;
        mContext = null;
    }

    @Override
    public void onFailure(int errCode, String errMessage) {
        Log.d(TAG, "onFailure code = " + errCode + ", message = " + errMessage);
        // The client is stopped before the listener hears of the failure, and the player state is
        // reset last.
        CloudAppClient.stop();
        makeCallbackMessage("onFailureConnect", errCode, errMessage);
        CloudPlayerActivity.resetState();
    }

    @Override
    public void onTerminated() {
        Log.d(TAG, "onTerminated");
        CloudAppClient.stop();
        // When the start config has no screenshot URL, termination reconnects screenshot devices
        // using the config's user token, interval and size.
        if (mStartConfig != null) {
            String url = mStartConfig.getScreenShotUrl();
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, " connectScreenShotDevices ");
                StartConfig config = mStartConfig;
                ((CloudSdk) CloudSdk.getInstance())
                        .connectScreenShotDevices(false, "", config.getuToken(), config.getScreenshotInterval(),
                                config.getScreenShotWH());
            }
        }
        // An empty string is not null, so the message key is sent with an empty value.
        makeCallbackMessage("onTerminal", 0, "");
        CloudPlayerActivity.resetState();
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "====onSuccess device====" + CloudAppClient.getDeviceId());
        // An instance set up only with an init listener and no start config logs a success here
        // but reports nothing.
        if (mStartConfig != null) {
            makeCallbackMessage("onLaunchSuccess", 0, "start success");
        }
    }

    @Override
    public void onActionMessage(String message) {
        Log.d(TAG, "onActionMessage   " + message);
    }

    @Override
    public void onHttpResponse(String message) {
    }

    @Override
    public void onExtMessageReceived(Activity activity, String message) {
        // Cloud-phone --> sdk-phone
        Log.i(TAG, "onExtMessageReceived message " + message);
        try {
            // The text is parsed so it nests as a JSON object inside the relayed message; text
            // that is not a JSON object throws and nothing is relayed.
            JSONObject jsonObject = new JSONObject(message);
            makeCallbackMessage("onCloud2AppMessage", 0, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreFilesDownloadFailure(Bundle bundle, String key, String errMsg) {
    }

    @Override
    public void onRestoreFilesDownloadComplete(String s) {
    }

    @Override
    public void onInterrupted(int errCode, String errMsg) {
        // 网络连接中断
        Log.i(TAG, "onInterrupted errCode  " + errCode + ", errMsg = " + errMsg);
    }

    @Override
    public void onRetry(int errCode) {
        // 尝试重新连接中
        Log.d(TAG, "onRetry errCode  " + errCode);
    }

    @Override
    public void onPayment(Activity activity, String message) {
    }

    @Override
    public void onUserExit() {
    }

    @Override
    public void onRoomInfoUpdate(String message) {
    }

    @Override
    public void onSlotsInfo(String message) {
    }

    @Override
    public void onRebootSuccess() {
        // reboot 重启成功
        Log.i(TAG, "onRebootSuccess  ");
    }

    @Override
    public void onRebootFailed(String errmsg) {
        // reboot 重启失败
        Log.i(TAG, "onRebootFailed " + errmsg);
        // Unlike onFailure, a failed reboot resets the player state without sending any message.
        CloudPlayerActivity.resetState();
    }

    @Override
    public void onPermissionRequest(String message) {
    }

    @Override
    public void onPermissionResult(String message) {
    }

    @Override
    public void onExitConfirm() {
    }

    @Override
    public void onOrientationChange(int playerOrientation) {
        Log.d(TAG, String.format(" onOrientationChange  orientation = %s ", playerOrientation));

        // The value is passed unchanged as the requested orientation, and only when the context is
        // an Activity; an application context is ignored.
        if (mContext != null) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).setRequestedOrientation(playerOrientation);
            }
        }
    }

    @Override
    public void onAcquireCtrl(String message) {
    }

    @Override
    public void onExpiredTick(Activity activity, long seconds) {
    }

    @Override
    public void onMenuOnClick(Activity activity, int menuId) {
        Log.d(TAG, String.format("menu code is %s  ", menuId));
    }

    @Override
    public void onUserIdle() {
        // 处理空闲状态
        Log.i(TAG, "onUserIdle ");
    }

    @Override
    public void onScreenshotUpdate(final String url, String path) {
        Log.d(TAG, "onScreenshotUpdate  " + url + ", path = " + path);
        // Both url and path must be non-empty, otherwise nothing is forwarded and the player state
        // is kept. The relay uses the same listener priority as makeCallbackMessage but passes the
        // code through instead of forcing 200.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(url, path, new ICloudSdkListener() {
                @Override
                public boolean onMessage(int i, String s) {
                    if (mCloudSdkListener != null) {
                        mCloudSdkListener.onMessage(i, s);
                    } else if (mSdkInitListener != null) {
                        mSdkInitListener.onMessage(i, s);
                    }
                    return false;
                }
            });
            CloudPlayerActivity.resetState();
        }
    }

    @Override
    public void onScreenshotAuthFailed(String msg) {
        Log.d(TAG, "onScreenshot auth failed  " + msg);
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(msg);
    }

    @Override
    public void onConnectedSuccess() {
        Log.d(TAG, "onConnectedSuccess ");
    }

    @Override
    public void onProfileReceived(String param) {
    }

    @Override
    public void onApkInstallFailed(String path, String error) {
    }

    @Override
    public void onApkInstalled(String path) {
    }

    @Override
    public void onScreenshotFailed(String msg) {
        Log.d(TAG, "onScreenshot auth failed  " + msg);
        // Delegating means both screenshot failures end in the same notifyScreenshotConnectFailed
        // path.
        onScreenshotAuthFailed(msg);
    }

    public void setCloudSdkListener(ICloudSdkListener l) {
        mCloudSdkListener = l;
    }

    /**
     * A null config leaves the current listener in place; a config whose listener is null clears
     * it, so messages fall back to mSdkInitListener.
     */
    public void setStartConfig(StartConfig startConfig) {
        mStartConfig = startConfig;
        if (mStartConfig != null) {
            setCloudSdkListener(mStartConfig.getListener());
        }
    }
}
