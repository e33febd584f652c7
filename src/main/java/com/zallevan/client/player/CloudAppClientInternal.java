/*
 * Bridges a streaming SDK session to the host app's CloudAppClient.Callback. Launch preparation
 * turns a Bundle into SDK settings and base64 auth arguments. Player, socket and session events
 * become host callbacks, mostly as Message codes sent through uiHandler on the main looper, so the
 * post methods may be called from any thread. messageCallback sends each code to a handle method
 * and then to a notify method that ignores the event when no callback is set. The AtomicBoolean
 * flags, reset by recycle, limit how often each launch reports its outcome. Failures pass
 * RetryHelper in callbackFailure before reaching the host.
 */
package com.zallevan.client.player;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.zallevan.client.api.CloudAppBizType;
import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.cache.CloudExtApi;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.launch.LaunchManager;
import com.zallevan.client.request.RequestManager;
import com.zallevan.client.trace.ApiTracer;
import com.zallevan.client.trace.EventTracer;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.StateUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.UploadManager;
import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsAdapterEx;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsSession;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.helper.HelperChannel;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in static fields, so all callers in the process read and write the same
 * session flags, callback and resolution.
 */
public final class CloudAppClientInternal {
    public static final class Flags {
        public static boolean enabled = true;
        public static boolean active = true;
        public static boolean allowed = true;
        public static boolean available = true;
    }
    /**
     * Set by parseVideoResolution from message 1208 as width x height, for example "1280x720".
     * parseProfileInfo adds it to each profile it builds, and recycle does not clear it.
     */
    public static String videoResolution;
    /**
     * Every notify method checks this for null first, and messageCallback returns at once while it
     * is null, so events handled before setCallback are lost rather than queued.
     */
    public static CloudAppClient.Callback callback;
    /**
     * prepareLaunch compares Build.MODEL against this list exactly and calls
     * AcsConfigEx.setVdecOptimize(0) on a match.
     */
    public static final List<String> specialDevices = new ArrayList<String>() {
        {
            this.add("YAL-AL10");
        }
    };
    /**
     * launchTraceEnded lets the launch cost trace end once, callbackInvoked lets doCallbackFailure
     * report once, and terminalCallbackInvoked lets onTerminated fire once. recycle sets all three
     * back to false. They are created in the static block near the end of the class.
     */
    public static volatile AtomicBoolean launchTraceEnded;
    public static volatile AtomicBoolean callbackInvoked;
    public static volatile AtomicBoolean terminalCallbackInvoked;
    /**
     * Starts true. While it is false, sendRoomMessage stops the stream instead of sending, and
     * resetScreenshotCount sets it back to true.
     */
    public static volatile AtomicBoolean socketEnabled;
    /**
     * setClient2CloudOptions overwrites this from the bundle's cloud_type, falling back to
     * cloudphone, and passes it to setAuthFeature as the feature name.
     */
    public static String cloudType = "cloudphone";
    /**
     * Runs on the main thread as uiHandler's callback and maps each Message.what to one handler.
     * The post methods in this class produce the 30000-range and 300060 to 300090 codes. The other
     * codes reach it only through uiHandler or postMessage. It always returns false, and an
     * unknown what falls to the empty default.
     */
    public static final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getCallback() == null) {
                return false;
            } else {
                switch(msg.what) {
                    case 1201: {
                        Object obj = msg.obj;
                        int errCode = msg.arg1;
                        // A termination carrying 7001 is only logged here; the separate 7001 case
                        // below is where that code produces a failure report.
                        if (7001 == errCode) {
                            Log.info("CloudAppClientInternal", "MSGID_UI_TERMINATE -> MSGID_UI_PAUSE_TIMEOUT has callback not do sth.");
                        } else {
                            Log.info("CloudAppClientInternal", String.format("===handleTermination code is %s , message is %s== retrying is %s  setup state is %s ",
                                    errCode, obj, RetryHelper.getInstance().isRetrying(), PlayerSession.getInstance().isConnected()));
                            // Once PlayerSession reports terminated, later 1201 messages only log,
                            // so termination is handled once. A null obj becomes an empty message.
                            if (!PlayerSession.getInstance().isTerminated()) {
                                PlayerSession.getInstance().handleTermination(errCode, obj == null ? "" : String.valueOf(obj));
                                PlayerSession.getInstance().setRunning(false);
                            }
                        }
                        break;
                    }
                    case 1206:
                        CloudAppClientInternal.handleProfileMessage(msg.obj);
                        break;
                    case 1208:
                        CloudAppClientInternal.parseVideoResolution(msg.obj.toString());
                        break;
                    case 1210:
                        // The raw arg1 goes through mapOrientation first, so the host sees 1 only
                        // for 1 and sees 0 for any other value.
                        CloudAppClientInternal.handleOrientation(CloudAppClientInternal.mapOrientation(msg.arg1));
                        break;
                    case 1217:
                        CloudAppClientInternal.handleExitConfirm();
                        break;
                    case 7000:
                        Log.info("CloudAppClientInternal", "MSGID_UI_PAUSE_TIMEOUT callbackFailure");
                        // Goes through callbackFailure rather than doCallbackFailure, so the retry
                        // check runs before any host callback.
                        CloudAppClientInternal.callbackFailure(5021017, ContextHolder.getContext().getResources().getString(R.string.background_timeout));
                        break;
                    case 7001: {
                        Object reason = msg.obj;
                        // Without a reason object, the poor_network string resource becomes the
                        // message.
                        CloudAppClientInternal.callbackFailure(5021019, reason == null
                                ? ContextHolder.getContext().getResources().getString(R.string.poor_network) : reason.toString());
                        break;
                    }
                    default:
                        break;
                    case 30000:
                        CloudAppClientInternal.handleSuccess();
                        break;
                    case 30001:
                        CloudAppClientInternal.handleTerminated();
                        break;
                    case 30002:
                        CloudAppClientInternal.handleFailure(msg.arg1, (String)msg.obj);
                        break;
                    case 30003:
                        CloudAppClientInternal.handleActivityMessage((Activity)null, (String)msg.obj);
                        break;
                    case 30004:
                        CloudAppClientInternal.handleExpiredTick((Activity)null, (Long)msg.obj);
                        break;
                    case 30005:
                        CloudAppClientInternal.forwardRoomInfo((String)msg.obj);
                        break;
                    case 30007:
                        CloudAppClientInternal.handleUserIdle();
                        break;
                    case 30009:
                        CloudAppClientInternal.dispatchScreenshotUpdate((String)msg.obj);
                        break;
                    case 30010:
                        CloudAppClientInternal.relayActionMessage((String)msg.obj);
                        break;
                    case 30012:
                        CloudAppClientInternal.forwardScreenshotAuthFailed((String)msg.obj);
                        break;
                    case 30013:
                        CloudAppClientInternal.forwardScreenshotFailed((String)msg.obj);
                        break;
                    case 30014:
                        // A null obj falls back to RetryHelper's current retried count.
                        CloudAppClientInternal.handleRetry(msg.obj == null ? RetryHelper.getInstance().getRetriedTimes() : (Integer)msg.obj);
                        break;
                    case 300060:
                        CloudAppClientInternal.handleAcquireCtrl((String)msg.obj);
                        break;
                    case 300061:
                        CloudAppClientInternal.handlePermissionRequest((String)msg.obj);
                        break;
                    case 300070:
                        CloudAppClientInternal.handlePermissionResult((String)msg.obj);
                        break;
                    case 300080:
                        CloudAppClientInternal.handleHttpResponse((String)msg.obj);
                        break;
                    case 300090:
                        // Reboot result. A null or empty obj reports failure with the
                        // reboot_failed string. JSON with code 1 reports success. Any other code
                        // reports failure with its message field. Unparseable text reports failure
                        // with the exception message.
                        try {
                            Object obj = msg.obj;
                            if (obj == null || TextUtils.isEmpty(obj.toString())) {
                                obj = ContextHolder.getContext().getString(R.string.streamsdk_ui_reboot_failed);
                                CloudAppClientInternal.handleRebootFailed((String)obj);
                                return false;
                            }

                            JSONObject rebootObj = new JSONObject(obj.toString());
                            if (1 == rebootObj.optInt("code", -1)) {
                                CloudAppClientInternal.handleRebootSuccess(rebootObj.toString());
                            } else {
                                CloudAppClientInternal.handleRebootFailed(rebootObj.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CloudAppClientInternal.handleRebootFailed(e.getMessage());
                        }
                }

                return false;
            }
        }
    };
    /**
     * Built in the static block on the main looper with messageCallback. Every
     * obtainMessage(...).sendToTarget() in this class therefore delivers its event on the main
     * thread in the order it was posted.
     */
    public static final Handler uiHandler;

    /**
     * Clears the three launch flags, the retry state and StateUtils so a new launch can report its
     * outcome again. It runs at the start of prepareLaunch and before onSuccess in
     * doCallbackSuccess.
     */
    public static void recycle() {
        Log.info("CloudAppClientInternal", "--- recycle ---");
        launchTraceEnded.set(false);
        callbackInvoked.set(false);
        terminalCallbackInvoked.set(false);
        RetryHelper.getInstance().reset();

        StateUtils.reset();
    }

    public static void prepareLaunch(Bundle bundle) {
        prepareLaunch(bundle, (CloudAppBizType)null);
    }

    /** A launch from the license cache ({@code cachedLaunch}) keeps the session's client options as cached. */
    public static void prepareLaunch(Bundle bundle, boolean cachedLaunch) {
        // The base preparation runs first and writes auth arguments with cachedToken 0 when there
        // is no app_extras. The second call then overwrites them with cachedToken 1, so these two
        // steps cannot be swapped.
        prepareLaunch(bundle, (CloudAppBizType) null);
        if (cachedLaunch) {
            setClient2CloudOptions(bundle, true);
        }
    }

    /**
     * Prepares SDK state for a new launch and writes derived keys back into the bundle; a null
     * userhost counts as NORMAL. It leaves PlayerSession not ready, and onFirstFrame later sets it
     * ready.
     */
    public static void prepareLaunch(Bundle bundle, CloudAppBizType userhost) {
        recycle();

        // An empty CloudAppClient.mSdkVersion falls back to the literal version string.
        AcsSdk.setProductVersion(TextUtils.isEmpty(CloudAppClient.mSdkVersion) ? "9.0.20" : CloudAppClient.mSdkVersion);
        Serializable type = bundle.getSerializable("player_type");
        // Only a PlayerType value changes the request manager's player type; a missing value or
        // any other type leaves it as it was.
        if (type != null && type instanceof PlayerType) {
            Log.info("CloudAppClientInternal", " playerType is " + type);
            RequestManager.setPlayerType((PlayerType)type);
        }

        if (specialDevices.contains(Build.MODEL)) {
            Log.info("CloudAppClientInternal", String.format("special device is %s , disable vdecOptimize", Build.MODEL));
            AcsConfigEx.setVdecOptimize(0);
        }

        if (Utils.hasAccessToken(bundle)) {
            bundle.putString("originalAccessToken", bundle.getString("accessToken"));
        }

        bundle.putInt("bizType", (userhost == null ? CloudAppBizType.NORMAL : userhost).getValue());
        // Keep-alive is set from Utils here. setClient2CloudOptions can then raise it to 1 through
        // app_keepalive, so it has to run after this line.
        AcsAdapterEx.setKeepAlive(Utils.getKeepAlive());
        AcsAdapterEx.setReconnectCount(3);
        setClient2CloudOptions(bundle, false);

        deleteProfileFile();

        PlayerSession.getInstance().setReady(false);
    }

    /**
     * Removes profile.json under the SDK work dir only when that path is a directory; a regular
     * file with that name is left in place. The delete result is only logged.
     */
    public static void deleteProfileFile() {
        String profilePath = AcsConfig.getWorkDir() + File.separator + "profile.json";
        File file = new File(profilePath);
        boolean isDir = file.isDirectory();
        Log.info("CloudAppClientInternal", " profile is dir = " + isDir);
        if (file.exists() && isDir) {
            Log.info("CloudAppClientInternal", " file isDirectory  %s , delete profile  is %s ", file.isDirectory(), file.delete());
        }

    }

    /**
     * Overwrites any existing values with fixed defaults: pkgName android and empty config and
     * config_pkg_name. A null bundle is ignored.
     */
    public static void putPackageDefaults(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        bundle.putString("pkgName", "android");
        bundle.putString("config", "");
        bundle.putString("config_pkg_name", "");
    }

    /**
     * Builds the auth arguments from the bundle, base64-encodes them and hands them with the cloud
     * type to setAuthFeature. isCachedLaunch only matters when there is no app_extras.
     */
    public static void setClient2CloudOptions(Bundle bundle, boolean isCachedLaunch) {
        // With app_extras, its JSON is kept and only memberId and clientGroupCode are added.
        // Without it, for example with isCachedLaunch true, a new object carries memberId,
        // clientGroupCode, auth "cloudapp" and cachedToken 1.
        String options = bundle.getString("app_extras", "");
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject customObj = new JSONObject(options);
                putMemberInfo(bundle, customObj);
                options = customObj.toString();
                boolean keepAlive = customObj.optBoolean("app_keepalive", false);
                if (keepAlive) {
                    AcsAdapterEx.setKeepAlive(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JSONObject messageObj = new JSONObject();

            try {
                putMemberInfo(bundle, messageObj);
                messageObj.putOpt("auth", "cloudapp");
                messageObj.put("cachedToken", isCachedLaunch ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            options = messageObj.toString();
        }

        // Flag 2 is Base64.NO_WRAP, so the result is one line with no newline. getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        options = Base64.encodeToString(options.getBytes(), 2);
        cloudType = bundle.getString("cloud_type", "cloudphone");
        Log.info("CloudAppClientInternal", "setClient2CloudOptions options is " + options + ", cloudType " + cloudType + ", isCachedLaunch " + isCachedLaunch);
        setAuthFeature(cloudType, options);
    }

    /**
     * putOpt leaves a key out when its value is null, so a missing member id or clientGroupCode
     * drops that key. Any throwable, including the checked JSONException, is rethrown unchanged
     * through sneakyThrow.
     */
    public static void putMemberInfo(Bundle bundle, JSONObject messageObj) {
        try {
            messageObj.putOpt("memberId", RequestManager.getInstance().getMemId());
            messageObj.putOpt("clientGroupCode", bundle.getString("clientGroupCode"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so no cast check happens and the original
        // throwable propagates. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

    public static void setInputType(int type) {
        AcsInputEx.setInputType(type);
    }

    public static void sendInputBytes(byte[] data, int size) {
        AcsInputEx.sendInput(data, size);
    }

    /**
     * Takes seconds and gives the SDK an idle timeout in milliseconds; for example, 30 becomes
     * 30000. The call is also traced with status 200.
     */
    public static void setInputIdleTime(int seconds) {
        Log.info("CloudAppClientInternal", "======== idleTime ========" + seconds);
        long idleTime = (long)(seconds * 1000);
        Log.info("CloudAppClientInternal", "======== idleCount ========" + idleTime);
        AcsAdapterEx.setIdleTimeout(seconds > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)idleTime);
        ApiTracer.getInstance().trace(Utils.getLaunchParams(), "setInputIdle", 200L, "idleTime " + seconds);
    }

    /**
     * Sends an adjustKeepingTime command whose keeping_time is 0 for a zero or negative argument
     * and 60 for any positive one. The full argument then goes to LaunchManager with the listener.
     * If building or sending the command fails, the error is printed and LaunchManager is still
     * called.
     */
    public static void setKeepingTime(int keepingTime, IRequestListener listener) {
        Log.info("CloudAppClientInternal", "=========setKeepingTime============" + keepingTime);
        try {
            JSONObject args = new JSONObject();
            args.put("action", "adjustKeepingTime");
            args.put("keeping_time", keepingTime <= 0 ? 0 : 60);
            AcsSession.getInstance().sendCommand(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LaunchManager.getInstance().setKeepingTime(keepingTime, 0, listener);
    }

    public static void setCallback(CloudAppClient.Callback callback) {
        CloudAppClientInternal.callback = callback;
    }

    public static CloudAppClient.Callback getCallback() {
        return callback;
    }

    public static Handler.Callback getMessageCallback() {
        return messageCallback;
    }

    /**
     * The handle, relay, forward and dispatch methods from here on are one-step hops from
     * messageCallback to the matching notify method. When reached through uiHandler, they run on
     * the main thread.
     */
    public static void handleSuccess() {
        doCallbackSuccess();
    }

    public static void handleTerminated() {
        notifyTerminated();
    }

    public static void handleFailure(int code, String message) {
        doCallbackFailure(code, message);
    }

    public static void handleActivityMessage(Activity activity, String message) {
        dispatchActivityMessage(activity, message);
    }

    public static void handleExpiredTick(Activity activity, long serverKeepingTime) {
        notifyExpiredTick(activity, serverKeepingTime);
    }

    public static void relayActionMessage(String message) {
        notifyActionMessage(message);
    }

    public static void handleHttpResponse(String message) {
        notifyHttpResponse(message);
    }

    public static void forwardHelperMessage(String message) {
        HelperChannel.send(message);
    }

    public static void forwardHelperRequest(String message) {
        HelperChannel.request(message);
    }

    public static void forwardRoomInfo(String roomInfo) {
        notifyRoomInfoToApp(roomInfo);
    }

    public static void handleAcquireCtrl(String message) {
        notifyAcquireCtrl(message);
    }

    public static void handlePermissionRequest(String message) {
        notifyPermissionRequestToApp(message);
    }

    public static void handlePermissionResult(String message) {
        notifyPermissionResultToApp(message);
    }

    public static void handleOrientation(int cmd) {
        notifyOrientationChange(cmd);
    }

    public static void handleRetry(int retriedTimes) {
        notifyRetry(retriedTimes);
    }

    public static void handleUserIdle() {
        notifyUserIdle();
    }

    public static void forwardScreenshotAuthFailed(String message) {
        notifyScreenshotAuthFailed(message);
    }

    public static void forwardScreenshotFailed(String message) {
        notifyScreenshotFailed(message);
    }

    public static void dispatchScreenshotUpdate(String message) {
        notifyScreenshotUpdate(message);
    }

    public static void handleRebootSuccess(String message) {
        notifyRebootSuccess(message);
    }

    public static void handleRebootFailed(String message) {
        notifyRebootFailed(message);
    }

    public static void handleExitConfirm() {
        notifyExitConfirm();
    }

    public static void handleProfileMessage(Object data) {
        receiveProfile(data);
    }

    /**
     * onTerminated fires only when callbackInvoked is already true, and only once per launch,
     * because terminalCallbackInvoked is set before calling out. In this class, doCallbackFailure
     * sets callbackInvoked and recycle clears both flags.
     */
    public static void notifyTerminated() {
        Log.info("CloudAppClientInternal", " ======mTerminalCallbackInvoked====== " + terminalCallbackInvoked.get());
        if (null != callback && callbackInvoked.get() && !terminalCallbackInvoked.get()) {
            terminalCallbackInvoked.set(true);
            callback.onTerminated();
        }
    }

    public static void notifyRetry(int retriedTimes) {
        if (null == callback) {
            return;
        }
        callback.onRetry(retriedTimes);
    }

    public static void notifyActionMessage(String message) {
        if (null != callback) {
            callback.onActionMessage(message);
        }
    }

    public static void notifyHttpResponse(String message) {
        if (null == callback) {
            return;
        }
        callback.onHttpResponse(message);
    }

    public static void notifyRoomInfoToApp(String roomInfo) {
        if (null == callback) {
            return;
        }
        callback.onRoomInfoUpdate(roomInfo);
    }

    public static void notifyAcquireCtrl(String message) {
        if (null == callback) {
            return;
        }
        callback.onAcquireCtrl(message);
    }

    public static void notifyPermissionRequestToApp(String el) {
        if (null == callback) {
            return;
        }
        callback.onPermissionRequest(el);
    }

    public static void notifyPermissionResultToApp(String message) {
        if (null == callback) {
            return;
        }
        callback.onPermissionResult(message);
    }

    public static void notifyOrientationChange(int orientation) {
        if (null == callback) {
            return;
        }
        callback.onOrientationChange(orientation);
    }

    /**
     * Only 1 maps to 1; every other input, including 0 and negatives, maps to 0.
     */
    public static int mapOrientation(int cmd) {
        int orientation = 0;
        switch(cmd) {
            case 1:
                orientation = 1;
        }

        return orientation;
    }

    public static void notifyUserIdle() {
        if (null == callback) {
            return;
        }
        callback.onUserIdle();
    }

    public static void notifyScreenshotAuthFailed(String message) {
        if (null == callback) {
            return;
        }
        callback.onScreenshotAuthFailed(message);
    }

    public static void notifyScreenshotFailed(String message) {
        if (null == callback) {
            return;
        }
        // Empty messages are dropped before they reach the host.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        callback.onScreenshotFailed(message);
    }

    public static void notifyScreenshotUpdate(String message) {
        if (null == callback) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Splits on commas and needs at least two parts: "id7,/s/x.jpg" gives "id7" and
        // "/s/x.jpg", and any third part is ignored. No update is sent while RebootHelper reports
        // the first part as rebooting.
        String[] parts = message.split(",");
        if (parts != null && parts.length >= 2) {
            String pkg = parts[0];
            if (RebootHelper.getInstance().isRebooting(pkg)) {
                return;
            }
            callback.onScreenshotUpdate(parts[0], parts[1]);
        }
    }

    public static void notifyRebootSuccess(String message) {
        if (null == callback) {
            return;
        }
        callback.onRebootSuccess();
    }

    public static void notifyRebootFailed(String message) {
        if (null == callback) {
            return;
        }
        callback.onRebootFailed(message);
    }

    public static void notifyExitConfirm() {
        if (null == callback) {
            return;
        }
        callback.onExitConfirm();
    }

    public static void notifyExpiredTick(Activity activity, long serverKeepingTime) {
        if (null == callback) {
            return;
        }
        callback.onExpiredTick(activity, serverKeepingTime);
    }

    /**
     * Each failure is first recorded in RetryHelper, and while a launch is running the reported
     * flag is cleared. If another attempt is allowed and retry is enabled, the method stops
     * without any host callback. Code 5021201 always continues. Otherwise the failure is posted as
     * 30002, reaches doCallbackFailure on the main thread, and the session marks it reported.
     */
    public static void callbackFailure(int code, String message) {
        RetryHelper.getInstance().recordFailure(code, message);
        if (RequestManager.isLaunching()) {
            PlayerSession.getInstance().setFailureReported(false);
        }
        if (RetryHelper.getInstance().canRetry(RetryHelper.getInstance().getRetriedTimes())
                && RetryHelper.getInstance().isRetryEnabled() && code != 5021201) {
            Log.info("CloudAppClientInternal", " callbackFailure need retry " + code);
            return;
        }
        postFailure(code, message);
        PlayerSession.getInstance().setFailureReported(true);
    }

    /**
     * Synchronized on the class so the first-failure checks and flag writes cannot interleave
     * across threads. The launch trace is closed on the first call even when no callback is set.
     * The host gets at most one outcome per launch: onUserExit for 5021008, onInterrupted for
     * 5021201, otherwise onFailure, and then callbackInvoked is set.
     */
    public static void doCallbackFailure(int code, String message) {
        synchronized(CloudAppClientInternal.class) {
            if (!launchTraceEnded.get()) {
                launchTraceEnded.set(true);
                LaunchCost.endTraceCostTime(LaunchManager.getInstance().getLaunchTrace(), false, code, message);
            }
            if (null != callback && !callbackInvoked.get()) {
                Log.info("CloudAppClientInternal", String.format("=== doCallbackFailure code is %s , message is %s== retrying is %s state is %s", code, message, RetryHelper.getInstance().isRetrying(), PlayerSession.getInstance().isConnected()));
                // Codes are remapped before branching. 502401 becomes 5021002. 7000 becomes
                // 5021017, and a formatted background_timeout message replaces the given one. 7001
                // becomes 5021019 and keeps its message.
                if (502401 == code) {
                    Log.info("CloudAppClientInternal", String.format(" format %s to %s ", 502401, 5021002));
                    code = 5021002;
                }

                if (7000 == code) {
                    Log.info("CloudAppClientInternal", "MSGID_UI_PAUSE_TIMEOUT callbackFailure");
                    code = 5021017;
                    message = Utils.formatMessage(String.valueOf(code), ContextHolder.getContext().getResources().getString(R.string.background_timeout));
                }

                if (7001 == code) {
                    Log.info("CloudAppClientInternal", "UIERR_LOADING_TIMEOUT callbackFailure");
                    code = 5021019;
                }

                if (5021008 == code) {
                    callback.onUserExit();
                } else if (5021201 == code) {
                    Log.info("CloudAppClientInternal", "User interrupted callback");
                    callback.onInterrupted(code, message);
                } else {
                    Log.info("CloudAppClientInternal", "isPlaying state  no handle , code is " + code);
                    Log.info("CloudAppClientInternal", "is mCallbackInvoked " + callbackInvoked.get());
                    if (callbackInvoked.get()) {
                        return;
                    }

                    Log.info("CloudAppClientInternal", String.format("mCallback.onFailure code is %s message is %s callback is %s", code, message, callback));
                    callback.onFailure(code, message);
                }

                callbackInvoked.set(true);
            } else {
                Log.info("CloudAppClientInternal", String.format("=== doCallbackFailure mCallback is %s , mCallbackInvoked is %s", callback, callbackInvoked.get()));
            }

        }
    }

    public static void doCallbackSuccess() {
        // Because recycle runs before onSuccess, the launch flags are false again after success,
        // so a later failure in the same session can still reach onFailure and end the trace.
        recycle();
        Log.info("CloudAppClientInternal", "======= doCallbackSuccess begin======");
        if (null == callback) {
            return;
        }
        callback.onSuccess();
        Log.info("CloudAppClientInternal", "======= doCallbackSuccess end======");
    }

    public static void receiveProfile(Object profile) {
        if (null == profile) {
            return;
        }
        handleProfile(profile.toString());
    }

    /**
     * The parsed JSON goes to the host and to the event tracer together. With no callback set,
     * nothing is traced either.
     */
    public static void handleProfile(String profile) {
        JSONObject json = parseProfileInfo(profile);
        if (null != json && null != callback) {
            callback.onProfileReceived(json.toString());
            EventTracer.getInstance().trace(RequestManager.getInstance().getBundle(), "onProfileReceived", 200L, json, profile);
        }
    }

    public static JSONObject parseProfileInfo(String profile) {
        if (TextUtils.isEmpty(profile)) {
            return null;
        } else {
            // Every wifi and 4g anywhere in the text becomes rtt, not only in keys. For example,
            // "fps: 59.8, wifi: 20ms, raw: x" yields fps "59" and rtt "40ms": raw is skipped, fps
            // loses its fraction and the rtt number is doubled.
            String[] content = profile.replace("wifi", "rtt").replace("4g", "rtt").split(",");
            JSONObject messageObj = new JSONObject();

            for (String data : content) {
                // Entries without a colon are ignored. When there are several colons, only the
                // text between the first and second becomes the value. An empty value causes an
                // index error, which the empty catch turns into skipping that entry.
                if (-1 != data.indexOf(":")) {
                    String[] pairs = data.split(":");

                    try {
                        String key = pairs[0].replace(" ", "");
                        String value = pairs[1].replace(" ", "");
                        if ("raw".equals(key)) {
                            continue;
                        }

                        if ("fps".equals(key)) {
                            int dotIndex = value.indexOf(".");
                            if (-1 != dotIndex) {
                                value = value.substring(0, dotIndex);
                            }
                        }

                        // the reported rtt value is doubled
                        if ("rtt".equals(key)) {
                            // All non-digits are stripped to find the number, and that digit run
                            // is then replaced in the value, so "20ms" gives t "20" and the value
                            // becomes "40ms". A value with no digits fails parseInt, the error is
                            // printed and the value is kept.
                            String t = value.replaceAll("\\D", "");

                            try {
                                Integer tt = Integer.parseInt(t);
                                tt = tt * 2;
                                value = value.replace(t, String.valueOf(tt));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        messageObj.putOpt(key, value);
                    } catch (Exception e) {
                    }
                }
            }

            if (!TextUtils.isEmpty(videoResolution)) {
                try {
                    messageObj.putOpt("resolution", videoResolution);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return messageObj;
        }
    }

    /**
     * Reads player.profile.video as a comma list and uses its second and third items; for example,
     * "h264,1280,720" gives "1280x720". A missing object or too few items throws, the error is
     * logged and videoResolution keeps its old value.
     */
    public static void parseVideoResolution(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            JSONObject player = obj.optJSONObject("player");
            JSONObject profile = player.optJSONObject("profile");
            String videoString = profile.optString("video");
            String[] video = videoString.split(",");
            videoResolution = String.format("%sx%s", video[1], video[2]);
        } catch (Exception e) {
            Log.info("CloudAppClientInternal", "parseVideo data error: " + e.getMessage());
        }

    }

    /**
     * With an Activity, the message is handled at once on the calling thread. Without one, it is
     * posted as 30003 and handled on the main thread with a null Activity.
     */
    public static void sendActivityMessage(Activity activity, String message) {
        if (activity != null) {
            dispatchActivityMessage(activity, message);
        } else {
            postActivityMessage(message);
        }
    }

    /**
     * Reads action and the nested message string from the outer JSON. cpPayment, platformMessage,
     * extraMessage, maintenance and reboot_progress each pick their own branch, and any other or
     * missing action uses the default one. Without a callback nothing happens, not even
     * extraMessage handling, and any parse failure is printed and drops the message.
     */
    public static void dispatchActivityMessage(Activity activity, String message) {
        if (null == callback) {
            return;
        }
        try {
            JSONObject extPackage = new JSONObject(message);
            String msg = extPackage.optString("message");
            String action = extPackage.optString("action");
            byte cmd = -1;
            switch(action) {
                case "extraMessage":
                    cmd = 2;
                    break;
                case "platformMessage":
                    cmd = 1;
                    break;
                case "reboot_progress":
                    cmd = 4;
                    break;
                case "cpPayment":
                    cmd = 0;
                    break;
                case "maintenance":
                    cmd = 3;
                    break;
                default:
                    break;
            }

            String code;
            String message1;
            String pkg;
            JSONObject extra;
            switch(cmd) {
                case 0:
                    // cpPayment, maintenance and reboot_progress hand the host the whole outer
                    // JSON, while the default branch hands over only the inner message.
                    callback.onPayment(activity, message);
                    break;
                case 1:
                    // The inner message is JSON with code, message and pkg. Code 60120001 reports
                    // an installed package. Code 60120002 reports a failed install to
                    // UploadManager with the raw inner text and to the host with its message
                    // field. Other codes are ignored.
                    try {
                        extra = new JSONObject(msg);
                        code = extra.optString("code");
                        message1 = extra.optString("message");
                        pkg = extra.optString("pkg");
                        if (String.valueOf(60120001).equals(code)) {
                            callback.onApkInstalled(pkg);
                        }

                        if (String.valueOf(60120002).equals(code)) {
                            UploadManager.onInstallFailed(pkg, msg);
                            callback.onApkInstallFailed(pkg, message1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    PlayerSession.getInstance().handleExtraMessage(extPackage);
                    break;
                case 3:
                case 4:
                    callback.onExtMessageReceived(activity, message);
                    break;
                default:
                    // The inner message must itself be JSON here. A getLocalUploadList action
                    // sends its data to UploadManager under the bundle's userPhoneId, and any
                    // other action goes to the host as the inner string.
                    extra = new JSONObject(msg);
                    String extAction = extra.optString("action");
                    if ("getLocalUploadList".equals(extAction)) {
                        String folder = RequestManager.getInstance().getBundle().getString("userPhoneId");
                        UploadManager.reportLocalUploadList(folder, extra.optString("data"));
                    } else {
                        callback.onExtMessageReceived(activity, msg);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false without sending unless the screenshot socket is running and connected for
     * openId. true only means the message was passed to the socket.
     */
    public static boolean sendScreenshotJson(String openId, JSONObject json) {
        if (!isScreenshotSocketReady(openId)) {
            Log.info("CloudAppClientInternal", "isScreenshotSocketRunning false " + openId);
            return false;
        } else {
            ScreenshotSocket.getInstance().send(json, openId);
            return true;
        }
    }

    public static boolean isScreenshotSocketReady(String openId) {
        return ScreenshotSocket.getInstance().isRunning() && ScreenshotSocket.getInstance().isConnected(openId);
    }

    public static boolean sendScreenshotString(String openId, String message) {
        if (!isScreenshotSocketReady(openId)) {
            Log.info("CloudAppClientInternal", "isScreenshotSocketRunning false " + openId);
            return false;
        } else {
            ScreenshotSocket.getInstance().send(message, openId);
            return true;
        }
    }

    public static void flushScreenshotSocket() {
        ScreenshotSocket.getInstance().flush();
    }

    public static void setMode(int mode) {
        // Values outside 0 to 3 are ignored without any report.
        if (mode >= 0 && mode <= 3) {
            AcsSession.getInstance().setMode(mode);
        }
    }

    public static void kickAllUsers() {
        PlayerSession.getInstance().kickAllUsers2();
    }

    /**
     * Returns a JSON snapshot of the session's current slot. enableControl is true only when
     * perm_control equals 1, and putOpt leaves out null fields.
     */
    public static String getSlotInfo() {
        JSONObject result = new JSONObject();
        Slot slot = AcsSession.getInstance().getSlot();

        try {
            result.putOpt("uid", slot.userId);
            result.putOpt("id", slot.id);
            result.putOpt("admin", slot.admin);
            result.putOpt("enableControl", slot.perm_control == 1);
            result.putOpt("hasAdmin", slot.hasAdmin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static void sendPlayerMessage(int what, Object data) {
        PlayerSession.getInstance().postMessage(what, data);
    }

    public static void sendRoomParams(String action, String... params) {
        PlayerSession.getInstance().sendRoomParams(action, params);
    }

    public static void stopStream() {
        AcsSession.getInstance().stop();
    }

    /**
     * Sends action startScreenRecord with uploadUrl. An uploadHeader object copied from headers is
     * added only when headers is non-null and non-empty. Errors are printed, not thrown.
     */
    public static void startScreenRecord(String url, Map<String, String> headers) {
        try {
            JSONObject args = new JSONObject();
            args.put("action", "startScreenRecord");
            args.put("uploadUrl", url);
            if (null != headers && !headers.isEmpty()) {
                JSONObject originalObj = new JSONObject();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    originalObj.put(entry.getKey(), entry.getValue());
                }

                args.put("uploadHeader", originalObj);
            }

            AcsSession.getInstance().sendCommand(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopScreenRecord() {
        try {
            JSONObject args = new JSONObject();
            args.put("action", "stopScreenRecord");
            AcsSession.getInstance().sendCommand(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty feature clears both native keys and ignores options; otherwise both keys are
     * written together.
     */
    public static void setAuthFeature(String authFeature, String options) {
        if (TextUtils.isEmpty(authFeature)) {
            AcsConfig.nativePutInfo("authFeature", (String)null);
            AcsConfig.nativePutInfo("authArgs", (String)null);
        } else {
            AcsConfig.nativePutInfo("authFeature", authFeature);
            AcsConfig.nativePutInfo("authArgs", options);
        }

    }

    /**
     * An empty message sends nothing. Otherwise the message is base64-encoded without wrapping and
     * sent as data of an _extMessage2File command with the given path.
     */
    public static void writeExtMessageToFile(String message, String fileName) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            args.put("action", "_extMessage2File");
            args.put("path", fileName);
            message = Base64.encodeToString(message.getBytes(), 2);
            args.put("data", message);
            AcsSession.getInstance().sendCommand(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendScreenshotObject(JSONObject message, int flag) {
        ScreenshotSocket.getInstance().sendWithFlag(message, flag);
    }

    public static void sendScreenshotFlag(boolean enable, String openId) {
        ScreenshotSocket.getInstance().setEnabled(enable ? 1 : 0, openId);
    }

    public static void sendRoomCommand(String key, String value, int priority, String sessionId) {
        PlayerSession.getInstance().sendRoomCommand(key, value, priority, sessionId);
    }

    public static void sendRoomMessage(String key, String value, String sessionId) {
        // While socketEnabled is false, the message is not sent and the stream is stopped instead.
        if (socketEnabled.get()) {
            PlayerSession.getInstance().sendRoomMessage(key, value, sessionId);
        } else {
            AcsSession.getInstance().stop();
        }

    }

    public static void sendHelperInts(int... values) {
        HelperChannel.sendInts(values);
    }

    /**
     * An empty package name sends data as it is; otherwise data is wrapped as an object with type
     * set to pkgName and data set to data.
     */
    public static void sendHelperMessage(String pkgName, JSONObject data) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                HelperChannel.send(data);
            } else {
                JSONObject message = new JSONObject();
                message.put("type", pkgName);
                message.put("data", data);
                HelperChannel.send(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void sendRoomArgs(String key, String... args) {
        PlayerSession.getInstance().sendRoomArgs(key, args);
    }

    public static void sendRoomStrings(String... message) {
        PlayerSession.getInstance().sendRoomStrings(message);
    }

    public static void dispatchRoomPayload(String pkgName, String data) {
        // Non-empty data while setup is not pending goes to both the helper channel, as the
        // package name only, and the screenshot socket. Otherwise only the package name is sent,
        // through forwardHelperMessage.
        if (!TextUtils.isEmpty(data) && !isSetupPending()) {
            HelperChannel.send(pkgName);
            ScreenshotSocket.getInstance().send(pkgName, data);
        } else {
            forwardHelperMessage(pkgName);
        }

    }

    /**
     * Follows the same rule as sendActivityMessage: with an Activity the host is told at once, and
     * without one a 30004 message goes to the main thread.
     */
    public static void sendExpiredTick(Activity activity, long time) {
        if (activity != null) {
            notifyExpiredTick(activity, time);
        } else {
            postExpiredTick(time);
        }
    }

    public static void postExpiredTick(long data) {
        // The long is boxed into msg.obj, which messageCallback casts back to Long.
        uiHandler.obtainMessage(30004, data).sendToTarget();
    }

    public static boolean isTerminalCallbackInvoked() {
        return terminalCallbackInvoked.get();
    }

    public static boolean isSetupPending() {
        return PlayerSession.getInstance().isSetupPending();
    }

    public static void notifyConnectedSuccess() {
        Log.info("CloudAppClientInternal", "======= callbackConnectedSuccess begin======");
        if (null == callback) {
            return;
        }
        callback.onConnectedSuccess();
        Log.info("CloudAppClientInternal", "======= callbackConnectedSuccess end======");
    }

    /**
     * Deactivating also releases control in the SDK session; activating only updates
     * PlayerSession.
     */
    public static void setRoomActive(boolean active) {
        PlayerSession.getInstance().setRoomActive(active);
        if (!active) {
            AcsSession.getInstance().releaseControl();
        }

    }

    public static void postScreenshotFailed(String data) {
        uiHandler.obtainMessage(30013, data).sendToTarget();
    }

    public static void postScreenshotUpdate(String data) {
        uiHandler.obtainMessage(30009, data).sendToTarget();
    }

    public static void postRoomInfo(String data) {
        uiHandler.obtainMessage(30005, data).sendToTarget();
    }

    public static void postActionMessage(String data) {
        uiHandler.obtainMessage(30010, data).sendToTarget();
    }

    public static void postHttpResponse(String data) {
        Log.info("CloudAppClientInternal", "callbackHttpResponse == " + data);
        uiHandler.obtainMessage(300080, data).sendToTarget();
    }

    public static void postPermissionRequest(String data) {
        // 300060 is posted before 300061 on the same looper, so the host receives onAcquireCtrl
        // with the same data before onPermissionRequest.
        postAcquireCtrl(data);
        Log.info("CloudAppClientInternal", "callbackPermissionRequestToUi == " + data);
        uiHandler.obtainMessage(300061, data).sendToTarget();
    }

    public static void postAcquireCtrl(String data) {
        uiHandler.obtainMessage(300060, data).sendToTarget();
    }

    public static void postPermissionResult(String data) {
        Log.info("CloudAppClientInternal", "callbackPermissionResult == " + data);
        uiHandler.obtainMessage(300070, data).sendToTarget();
    }

    /**
     * The code goes in arg1 and the message in obj. 30002 reaches doCallbackFailure without the
     * retry check, so callers that use this instead of callbackFailure report directly.
     */
    public static void postFailure(int code, String message) {
        Log.info("CloudAppClientInternal", " callbackFailureToUi  " + code);
        uiHandler.obtainMessage(30002, code, -1, message).sendToTarget();
    }

    public static void postScreenshotAuthFailed(String data) {
        uiHandler.obtainMessage(30012, data).sendToTarget();
    }

    public static void postRebootToUi(String data) {
        Log.info("CloudAppClientInternal", "callbackRebootToUi == " + data);
        uiHandler.obtainMessage(300090, data).sendToTarget();
    }

    public static void postUserIdle() {
        uiHandler.obtainMessage(30007).sendToTarget();
    }

    public static void postSuccess() {
        uiHandler.obtainMessage(30000).sendToTarget();
    }

    public static void postActivityMessage(String data) {
        uiHandler.obtainMessage(30003, data).sendToTarget();
    }

    public static void postRetry(int data) {
        uiHandler.obtainMessage(30014, data).sendToTarget();
    }

    /**
     * Clears stored preferences and the extension cache, releases the screenshot socket and blanks
     * the session token. It then posts 30001 so notifyTerminated runs on the main thread.
     */
    public static void resetSession() {
        SpUtils.exit();
        CloudExtApi.getInstance().clear();
        ScreenshotSocket.getInstance().release();
        AcsAdapterEx.setSessionToken("");
        uiHandler.obtainMessage(30001).sendToTarget();
    }

    /**
     * Passes a null Activity, so the tick is always posted to the main thread.
     */
    public void sendExpiredTick(long time) {
        sendExpiredTick(null, time);
    }

    public void sendActivityMessage(String message) {
        sendActivityMessage((Activity) null, message);
    }

    static {
        // Static initializers run in text order, so messageCallback already exists when the
        // Handler is built from it. The flags start false except socketEnabled.
        launchTraceEnded = new AtomicBoolean(false);
        callbackInvoked = new AtomicBoolean(false);
        terminalCallbackInvoked = new AtomicBoolean(false);
        socketEnabled = new AtomicBoolean(true);
        uiHandler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    // ---- the request switches: set once by the facade, read under each reader's name ----

    public static final class ApiOptions {
        public static boolean useCpcApi;
        public static boolean usePoolApi;
        public static boolean useClientTokenApi;
        public static boolean useAsyncRequest;
    }

    public static final class CpcConfig {
        /**
         * This mirror is an instance field, volatile, and read through the shared cpcConfig
         * object, unlike the static mirrors around it.
         */
        public volatile boolean isCpcEnabled;
    }

    public static final CpcConfig cpcConfig = new CpcConfig();

    public static final class ApiConfig {
        public static boolean IS_CPC_API;
    }

    public static final class Options {
        public static boolean useCpc;
    }

    public static final class ClientConfig {
        public static boolean useClientToken;
    }

    public static final class IS_APP_CLIENT {
        public static boolean USE_CLIENT_TOKEN;
        public static boolean IS_POOL_API;
        public static boolean ASYNC_START;
    }

    public static final class Config {
        public static boolean exInfoEnabled;
        public static boolean verifyTokenByCloudphone;
    }

    public static void useCpcApi(boolean use) {
        // A chained assignment writes the same value to every mirror of this switch, so each
        // reading class sees one answer. Writing one mirror field directly would let them
        // disagree.
        ApiOptions.useCpcApi = ApiConfig.IS_CPC_API = Options.useCpc = cpcConfig.isCpcEnabled = use;
    }

    public static void usePoolApi(boolean use) {
        ApiOptions.usePoolApi = IS_APP_CLIENT.IS_POOL_API = use;
    }

    public static void useClientTokenApi(boolean use) {
        ApiOptions.useClientTokenApi = ClientConfig.useClientToken = IS_APP_CLIENT.USE_CLIENT_TOKEN = use;
    }

    public static void useAsyncRequest(boolean use) {
        ApiOptions.useAsyncRequest = IS_APP_CLIENT.ASYNC_START = use;
    }

    // ---- starts ----

    public static void prepareStart(Bundle bundle, CloudAppBizType bizType) {
        // recycle runs here and again inside prepareLaunch; both calls reset the same flags and
        // retry state.
        recycle();
        prepareLaunch(bundle, bizType);
    }

    public static void prepareLauncher(Bundle bundle) {
        putPackageDefaults(bundle);
    }

    public static Handler.Callback getPlayerCallback() {
        return getMessageCallback();
    }

    public static void stopStreaming() {
        stopStream();
    }

    // ---- room control rights ----

    public static void acquireCtrl() {
        // The room-control methods from here to grantCtrl forward straight to AcsAdapter or
        // AcsPlayerService with no checks in this class.
        AcsAdapter.instance().roomAcquireCtrl();
    }

    public static void rightsApply(String originalToken, String permissions, String newToken) {
        AcsPlayerService.getInstance().applyRights(originalToken, permissions, newToken);
    }

    public static void rightsAudit(String token, String permissions, int auditStatus, String devId) {
        AcsPlayerService.getInstance().auditRights(token, permissions, auditStatus, devId);
    }

    public static void rightsAdd(String permissions, String[] tokens) {
        AcsPlayerService.getInstance().grantRightsEach(permissions, tokens);
    }

    public static void rightsCancel(String permissions, String[] tokens) {
        AcsPlayerService.getInstance().cancelRights(permissions, tokens);
    }

    public static void visitorExit(String[] tokens) {
        AcsPlayerService.getInstance().kickUsers(tokens);
    }

    public static void roomClose() {
        AcsPlayerService.getInstance().kickAllUsers();
    }

    public static void grantCtrl(int[] numbers) {
        AcsAdapter.instance().grantCtrl(numbers);
    }

    // ---- in-stream controls ----

    public static int toPlayerOrientation(int orientation) {
        return mapOrientation(orientation);
    }

    public static boolean isPlaying() {
        return AcsPlayerService.getInstance().isPlaying();
    }

    public static boolean isTerminated() {
        return PlayerSession.getInstance().isTerminated();
    }

    public static void setInputIdle(int seconds) {
        setInputIdleTime(seconds);
    }

    public static void setIdleTime(int seconds) {
        // Only positive values are applied; zero or a negative value leaves the idle timeout as it
        // was, unlike setInputIdle, which passes any value on.
        if (seconds > 0) {
            setInputIdleTime(seconds);
        }
    }

    public static void sendInputEvent(byte[] data, int size) {
        sendInputBytes(data, size);
    }

    public static void setProfile(int index) {
        AcsAdapter.instance().reqProfile(index);
    }

    public static void sendKeyEvent(int keyCode) {
        AcsInputEx.sendKeyDownUp(keyCode);
    }

    public static void pauseStreaming(boolean paused) {
        AcsPlayerService.getInstance().pause(paused);
    }

    public static String getUserInfo() {
        return getSlotInfo();
    }

    public static void sendCommand(JSONObject command) {
        AcsSession.getInstance().sendCommand(command);
    }

    /** {@code {"action": event, ...args}} to the cloud app. */
    public static void sendActionEvent(String event, JSONObject args) {
        try {
            // args is copied through its string form, so adding action leaves the caller's object
            // unchanged. A null args sends only the action, and an action key already in args is
            // overwritten.
            JSONObject json = args == null ? new JSONObject() : new JSONObject(args.toString());
            AcsAdapter.instance().sendJson(json.put("action", event));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveExtMessageToCloud(String message, String fileName) {
        writeExtMessageToFile(message, fileName);
    }

    /** Over the device's screenshot socket, without a stream. */
    public static boolean sendExtraMsgToCloudAppInOffline(String openId, String message) {
        return sendScreenshotString(openId, message);
    }

    public static boolean sendExtraMsgToCloudServiceInOffline(String openId, JSONObject message) {
        return sendScreenshotJson(openId, message);
    }

    // ---- screenshots over the devices' sockets ----

    public static void connectDevices(JSONObject devices, int intervalSeconds) {
        CloudPhoneMsgHandler.getInstance().setup(devices, intervalSeconds);
    }

    public static void disconnectDevices() {
        CloudPhoneMsgHandler.getInstance().requestStop();
    }

    public static void updateScreenShot(boolean enable, String openId) {
        sendScreenshotFlag(enable, openId);
    }

    /** {@code "<userPhoneId>,<path>"} of a new screenshot. */
    public static void notifyScreenshotUpdated(String message) {
        postScreenshotUpdate(message);
    }

    /** The device's socket was closed because another client took it. */
    public static void notifyDeviceKicked(String userPhoneId) {
        postScreenshotAuthFailed(userPhoneId);
    }

    public static void notifyMaintenance(String message) {
        postScreenshotFailed(message);
    }

    public static void resetScreenshotCount() {
        // Turns room message sending back on; see sendRoomMessage.
        socketEnabled.set(true);
    }

    // ---- what the player service reports ----

    /** The stream plays: the host hears success; a client-token session renews its token from now on. */
    public static void onFirstFrame() {
        // The session is marked ready before 30000 is posted, which reaches doCallbackSuccess on
        // the main thread. Token renewal starts only when the client-token switch is on, using
        // RenewalTokenHandler's bounds.
        PlayerSession.getInstance().setReady(true);
        if (ClientConfig.useClientToken) {
            RenewalTokenHandler.start(RenewalTokenHandler.getMinInterval(), RenewalTokenHandler.getMaxInterval());
        }
        postSuccess();
    }

    public static void onScreenInited() {
        // Running is set at once on the caller's thread. onConnectedSuccess is posted as a
        // Runnable to the main thread, so it is queued in order with the coded messages.
        PlayerSession.getInstance().setRunning(true);
        uiHandler.post(CloudAppClientInternal::notifyConnectedSuccess);
    }

    /**
     * Slot info and room info both arrive at the host as onRoomInfoUpdate through message 30005.
     */
    public static void onSlotsInfo(String info) {
        postRoomInfo(info);
    }

    public static void onRoomInfo(String info) {
        postRoomInfo(info);
    }

    public static void onRoomReqPerm(String token) {
        postPermissionRequest(token);
    }

    public static void onRoomRspPerm(String info) {
        postPermissionResult(info);
    }

    public static void onShortcut(String info) {
        postActionMessage(info);
    }

    /** {@code {action, params, result, message}} of a rights call. */
    public static void onCtrlResult(String result) {
        postActionMessage(result);
    }

    public static void onRebootResult(String result) {
        postRebootToUi(result);
    }

    /**
     * postError, notifyError and notifyFailure all go through callbackFailure, so each one can be
     * held back while a retry is allowed.
     */
    public static void postError(int code, String message) {
        callbackFailure(code, message);
    }

    public static void notifyError(int code, String message) {
        callbackFailure(code, message);
    }

    public static void notifyFailure(int code, String message) {
        callbackFailure(code, message);
    }

    public static void notifyTermination(int code, String message) {
        // A non-zero code first posts a failure without the retry check, then the termination. On
        // the same looper, doCallbackFailure runs first and sets callbackInvoked, so onTerminated
        // then fires. With code 0, onTerminated fires only if callbackInvoked was already set.
        if (code != 0) {
            postFailure(code, message);
        }
        callbackTerminated();
    }

    public static void callbackTerminated() {
        // Marks the session not running and stops token renewal before posting 30001, which runs
        // notifyTerminated on the main thread.
        PlayerSession.getInstance().setRunning(false);
        RenewalTokenHandler.stop();
        uiHandler.obtainMessage(30001).sendToTarget();
    }

    public static void reportEvent(int code, String message) {
        // Every event is traced, but only 5021201 is also posted as a failure, which
        // doCallbackFailure delivers as onInterrupted.
        ApiTracer.getInstance().trace(Utils.getLaunchParams(), "event", code, message);
        if (code == 5021201) {
            postFailure(code, message);
        }
    }

    public static void traceRetryAddress(int addressNumber) {
        // The address number is only traced. The host's onRetry receives RetryHelper's retried
        // count, posted as 30014.
        ApiTracer.getInstance().trace(Utils.getLaunchParams(), "retryAddress", 200L, "address " + addressNumber);
        postRetry(RetryHelper.getInstance().getRetriedTimes());
    }

    public static void updateProfileInfo(String profile) {
        receiveProfile(profile);
    }

    public static void onEnterRoomInfo(Activity activity, String info) {
        dispatchActivityMessage(activity, info);
    }

    public static void onRemainingTime(Activity activity, long time) {
        sendExpiredTick(activity, time);
    }

    public static void postMessage(int what, Object data) {
        // Generic poster. A what that messageCallback does not list reaches its empty default and
        // has no effect.
        uiHandler.obtainMessage(what, data).sendToTarget();
    }

    /**
     * Passes a null Activity, so the message is always posted to the main thread as 30003.
     */
    public void relayActivityStringMessage(String message) {
        sendActivityMessage(message);
    }

    public void showCountdown(long time) {
        sendExpiredTick(time);
    }
}
