/*
 * Wraps the SDK base player as one shared service that turns native notifications, errors and room
 * events into UI Handler messages and client callbacks, and drives reconnection. A start goes
 * through launchWithTrace, which registers callbacks through initPlayer and then calls
 * super.launch. handleNativeNotify and onError then route each code, and errors pass through
 * reportError and handleErrorCode to reach both the UI and the client. On native code -992,
 * scheduleRetry posts retryRunnable on the main thread, which rebuilds the launch bundle,
 * re-initialises the player and relaunches through doRetry. The static playing and stopped flags
 * are shared state: stopRetry sets stopped, which makes any pending or running retry cancel.
 * Room-control actions run on ThreadPool threads, and each reports a JSON result through
 * sendCtrlResult.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.cache.CloudPhoneCodeChecker;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.queue.QueueManager;
import com.zallevan.client.request.ApiErrorCode;
import com.zallevan.client.request.PlayerRequestManager;
import com.zallevan.client.request.RequestEnvironment;
import com.zallevan.client.trace.ApiTracer;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.TraceConfig;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.UploadUtils;
import com.cylara.acsdk.AcsConfig;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.SlotManager;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.helper.ChannelHelper;
import com.cylara.acsdk.helper.CommandHelper;
import com.cylara.acsdk.helper.ErrorTranslator;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.acsdk.player.AcsPlayerBase;
import com.cylara.acsdk.player.PlayerCallback;
import com.cylara.acsdk.player.PlayerHost;
import com.cylara.acsdk.player.PlayerListener;
import com.cylara.acsdk.widget.PlayerWidget;
import com.cylara.utils.AppContext;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.ixdevia.client.playerextra.PlayerExtra;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers reach the instance through getInstance; the playing and stopped flags are static, so
 * every instance reads and writes the same two values.
 */
public final class AcsPlayerService extends AcsPlayerBase implements PlayerCallback,
        PlayerExtra.Callback {
    private static final String TAG = "AcsPlayerService";

    //是否已经播放
    public static volatile AtomicBoolean playing = new AtomicBoolean(false);

    //是否停止云手机的重试和链接
    public static volatile AtomicBoolean stopped = new AtomicBoolean(false);

    //启动参数
    public Bundle launchBundle;
    //SDK向UI层实际调用的对象
    public final CloudAppClientInternal cloudAppClientInternal = new CloudAppClientInternal();
    /**
     * Bound to the main looper. It carries retryRunnable and acts as the fallback target when no
     * separate UI handler is set; postUiMessage and reportException compare uiHandler against it
     * to choose a delivery path.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    //是否暂停
    public AtomicBoolean pauseFlag = new AtomicBoolean(false);
    /**
     * Stays null until initPlayer's posted runnable runs on the main thread, so every use checks
     * it first.
     */
    public PlayerExtra playerExtra = null;

    /**
     * In the code here, handleTerminated is the only place that writes this flag, and it clears
     * it.
     */
    public AtomicBoolean retryEnabled = new AtomicBoolean(false);
    /**
     * 重连线程
     */
    public Runnable retryRunnable = new Runnable() {
        // Each guard below (paused, no recorded code, stopped) is checked again inside doRetry,
        // because doRetry also reads state that may change after this runnable was posted.
        @Override
        public void run() {
            // scheduleRetry clears the paused state before posting, so this branch is taken only
            // if something pauses retries during the delay.
            if (isRetryPaused()) {
                Log.info(TAG, " retry paused ");
                return;
            }

            // A value of -1 means no retryable error has been recorded, so there is nothing to
            // reconnect for.
            int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
            if (-1 == lastRetryCode) {
                Log.info(TAG, " lastRetryCode  is -1 , no handle  ");
                return;
            }
            // stopped is set by stopRetry or setStopped. Cancelling here also removes any copy of
            // this runnable that is still queued.
            if (AcsPlayerService.getStopped().get()) {
                Log.info(TAG, " stop , no handle  ");
                cancelRetry();
                return;
            }
            // The most recent request bundle is copied into launchBundle so that doRetry can fall
            // back to it if the request bundle is empty when the relaunch is built.
            Bundle lastBundle = PlayerRequestManager.getPlayerRequest().getBundle();

            Log.info(TAG, " RetryRunnable begin lastBundle " + lastBundle);
            if (launchBundle == null) {
                launchBundle = new Bundle();
            }

            // Clearing first removes keys from an earlier start that the current request no longer
            // carries; putAll alone would keep them.
            launchBundle.clear();
            launchBundle.putAll(lastBundle);

            Log.info(TAG, " RetryRunnable  lastRetryCode " + lastRetryCode);
            //获取此刻的地址
            int addressNumber = Rtsa2StreamHelper.getInstance().nextAddress(RetryHelper.getInstance().getErrorCode(), lastRetryCode);
            //先初始化
            AcsPlayerService.getInstance().initPlayer(true);
            // The relaunch is issued on the main thread before message 5014 is posted, so the UI
            // hears about the retry only after the launch has been requested.
            AcsPlayerService.this.doRetry();
            //再触发重试
            AcsPlayerService.this.postUiMessage(5014, null);
            //trace
            CloudAppClientInternal.traceRetryAddress(addressNumber);
        }
    };

    /**
     * 重连
     */
    private void doRetry() {
        // Same three guards as retryRunnable, in the same order, so a stop or pause that arrives
        // between the two calls still prevents the relaunch.
        if (isRetryPaused()) {
            Log.info(TAG, " doRetry retry paused ");
            return;
        }
        int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
        if (-1 == lastRetryCode) {
            Log.info(TAG, " doRetry  lastRetryCode  is -1 , no handle  ");
            return;
        }
        if (stopped.get()) {
            Log.info(TAG, " doRetry stop , no handle  ");
            cancelRetry();
            return;
        }
        Log.info(TAG, "PlayerLauncher doRetry start " + System.currentTimeMillis());
        //记录开始重连
        PlayerLauncher.getInstance().startTime = System.currentTimeMillis();

        // Prefers the live request bundle when it has entries; otherwise it uses the copy that
        // retryRunnable put in launchBundle. Building a new Bundle keeps the "retry" flag out of
        // the source bundles.
        Bundle bundle = new Bundle();
        if (PlayerRequestManager.getPlayerRequest().getBundle() != null
                && PlayerRequestManager.getPlayerRequest().getBundle().size() != 0) {
            bundle.putAll(PlayerRequestManager.getPlayerRequest().getBundle());
        } else {
            bundle.putAll(launchBundle);
        }
        Log.info(TAG, "doRetry IN");
        // Marks this launch as a retry for whatever reads the bundle downstream; a first launch
        // does not carry the key.
        bundle.putBoolean("retry", true);
        Log.info(TAG, bundle.keySet().toString());
        String userId = bundle.getString("userId");
        String token = bundle.getString("token");
        String method = bundle.getString("method");
        Log.info(TAG, "method is " + method);
        bundle.putString("method", method);

        //默认是false
        boolean useV2 = bundle.getBoolean("useQueue", false);
        // useQueue defaults to false, so a bundle without the key relaunches directly through
        // PlayerLauncher, while true sends it through QueueManager with the application context.
        if (useV2 == false) {
            PlayerLauncher.getInstance().launch(bundle);
        } else {
            QueueManager.getInstance().enqueue(Utils.getAppContext(), bundle);
        }
    }

    /**
     * Holder-class singleton: INSTANCE is built when getInstance first touches this class, and JVM
     * class initialisation makes that construction happen only once.
     */
    public static class InstanceHolder {
        public static final AcsPlayerService INSTANCE = new AcsPlayerService();
    }

    public AcsPlayerService() {
    }

    /**
     * Stores the raw response Base64-encoded under "slots_info" with a synchronous commit, then
     * parses it and sends message 1209 with arg1 = 1 before forwarding the raw string to the
     * client. If parsing fails, the stored copy remains but neither the message nor the client
     * call happens.
     */
    private void onSlotsInfo(String response) {
        try {
            Log.info(TAG, "onSlotsInfo = " + response);
            //存入持久化数据
            AcsConfig.getPreferences().edit().putString("slots_info",
                    Base64.encodeToString(response.getBytes(), Base64.DEFAULT)).commit();
            JSONObject jo = new JSONObject(response);
            Message msg = new Message();
            msg.obj = jo;
            msg.what = 1209;
            msg.arg1 = 1;
            sendUiMessage(msg);

            CloudAppClientInternal.onSlotsInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant for native code 2101: it stores under "slots_info_old", reaches the UI only when the
     * parsed "code" field equals 2101 (sent with arg1 = 0), and never reaches the client callback.
     */
    private void onSlotsInfoOld(String response) {
        try {
            Log.info(TAG, "onSlotsInfo = " + response);
            //存入持久化数据
            AcsConfig.getPreferences().edit().putString("slots_info_old",
                    Base64.encodeToString(response.getBytes(), Base64.DEFAULT)).commit();
            JSONObject jo = new JSONObject(response);
            if (2101 == jo.optInt("code")) {
                Log.info(TAG, jo.toString());
                Message msg = new Message();
                msg.obj = jo;
                msg.what = 1209;
                msg.arg1 = 0;
                sendUiMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AcsPlayerService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isPlaying() {
        return playing.get();
    }

    /**
     * Posts a refresh of playerExtra onto the player thread after 600 ms, and does nothing when no
     * player handler exists. playerExtra is read when the runnable runs, because it is created
     * asynchronously. Called on resume and on native code 5.
     */
    private void scheduleDelayedCheck() {
        Log.info(TAG, Thread.currentThread().toString());
        Handler handler = playerHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (playerExtra != null) {
                        playerExtra.refresh();
                    }
                }
            }, 600L);
        }
    }

    /**
     * Always passes escape = true, so the message is replaced by a formatted one before it reaches
     * the UI and the client.
     */
    public void reportErrorToUi(int code, String msg) {
        reportError(code, msg, true);
    }

    /**
     * Runs on a pool thread, one call per token from grantRightsEach. The finally block sends a
     * result in every case. If grantCtrl throws, action and params are never set, so the JSON
     * carries only result false and the exception message.
     */
    private void grantRights(final String token, final String permissions) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean result = PlayerRequestManager.getPlayerRequest().grantCtrl(AppContext.get(), token, permissions);
            /**
             action=rightsAdd
             params={token:TOKEN, permissions:PERMISSION}
             result=true,false
             message=
             */
            jsonObject.putOpt("action", "rightsAdd");
            JSONObject params = new JSONObject();
            params.putOpt("token", token);
            params.putOpt("permissions", permissions);
            jsonObject.putOpt("params", params);
            jsonObject.putOpt("result", result);
            jsonObject.putOpt("message", "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.putOpt("result", Boolean.FALSE);
                jsonObject.putOpt("message", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            sendCtrlResult(jsonObject.toString());
        }
    }

    /**
     * The request for permission goes both to the UI handler as message 10003 and to the client
     * callback, whereas responses, shortcuts and room info go only to the client.
     */
    private void sendRoomReqPerm(String token) {
        postUiMessage(10003, token);
        CloudAppClientInternal.onRoomReqPerm(token);
    }

    private void sendRoomRspPerm(String info) {
        CloudAppClientInternal.onRoomRspPerm(info);
    }

    private void sendShortcut(final String info) {
        CloudAppClientInternal.onShortcut(info);
    }

    private void sendCtrlResult(final String result) {
        CloudAppClientInternal.onCtrlResult(result);
    }

    private void handleRoomInfo(String room) {
        CloudAppClientInternal.onRoomInfo(room);
    }

    /**
     * Bundles that do not satisfy Utils.isRez2c get message 11 on the UI handler; the others are
     * relayed through cloudAppClientInternal.
     */
    private void handleExtMessage(String message) {
        Log.info("onExtMessage", "=======onExtMessage=======" + message);
        if (!Utils.isRez2c(PlayerRequestManager.getPlayerRequest().getBundle())) {
            //用以之前版本的兼容
            postUiMessage(11, message);
        } else {
            //按照新的方式发送
            cloudAppClientInternal.relayActivityStringMessage(message);
        }
    }

    /**
     * Message.obtain takes a pooled message with no target handler; sendUiMessage decides where it
     * is delivered.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        sendUiMessage(Message.obtain(null, what, arg1, arg2));
    }

    private void sendMessage(int what, Object obj) {
        sendUiMessage(Message.obtain(null, what, obj));
    }

    /**
     * When no distinct UI handler is set, including after sendMainMessage has made uiHandler the
     * main handler, delivery is deferred as a runnable on the main thread. Otherwise the message
     * is sent at once from the calling thread.
     */
    private void postUiMessage(int what, int arg1, int arg2) {
        if (uiHandler == null || uiHandler == mainHandler) {
            Log.info(TAG, " ========  not set ui handle ======= " + what);
            mainHandler.post(() -> sendMessage(what, arg1, arg2));
        } else {
            sendUiMessage(Message.obtain(null, what, arg1, arg2));
        }
    }

    /**
     * Public form taking an object payload, with the same two delivery paths as the int-argument
     * overload.
     */
    public void postUiMessage(int what, Object obj) {
        if (uiHandler == null || uiHandler == mainHandler) {
            Log.info(TAG, " ========  not set ui handle ======= " + what);
            mainHandler.post(() -> sendMessage(what, obj));
        } else {
            sendUiMessage(Message.obtain(null, what, obj));
        }
    }

    /**
     * Delivered after delay milliseconds with no payload; onLaunchStart uses it for message 1202
     * after 100 ms.
     */
    private void postDelayedMessage(int what, long delay) {
        sendUiMessageDelayed(Message.obtain(null, what, null), delay);
    }

    /**
     * Error messages use what = 1201, with the error code in arg1 and the text in obj.
     */
    public void postUiError(int code, String message) {
        sendUiMessage(Message.obtain(null, 1201, code, 0, message));
    }

    /**
     * 发送错误给UI
     *
     * @param stringId
     */
    public void showStringError(int code, int stringId) {
        reportErrorToUi(code, AppContext.get().getString(stringId));
    }

    /**
     * @param code
     * @param message
     * @param escape   是否需要转译, 针对web页面
     */
    public void reportError(int code, String message, boolean escape) {
        Log.info(TAG, " STATE == " + state + " code is " + code + " msg is " + message + ", escape " + escape);
        if (escape) {
            String formatMsg = Utils.getErrorMessage(code, message);
            if (!TextUtils.isEmpty(formatMsg)) {
                message = formatMsg;
            } else {
                message = Utils.formatMessage(String.valueOf(code), message);
            }
        }
        if (!PlayerLauncher.getInstance().isSilent()) {
            postUiError(code, message);
        }
        handleErrorCode(code, message);
    }

    /**
     * Returns the same base-class state field as getState.
     */
    public int getCurrentState() {
        return state;
    }

    public int getState() {
        return state;
    }

    /**
     * Only state values 5 and 0 count as idle; every other value returns false.
     */
    public boolean isIdle() {
        int current = state;
        return current == 5 || current == 0;
    }

    /**
     * True only while the state field equals 1.
     */
    public boolean isStarting() {
        Log.info(TAG, "state is " + state);
        return state == 1;
    }

    /**
     * Sent as message 5009 with an Integer 0 payload through the same deferred-or-direct path as
     * every other postUiMessage call.
     */
    public void rejectRequest() {
        postUiMessage(5009, Integer.valueOf(0));
    }

    /**
     * Runs at the start of each launch. The gallery upload and the environment save read the
     * current request bundle. The screenshot-count reset and the idle-time setup are each wrapped
     * separately, so a failure in one still lets the next step and message 1202 run.
     */
    @Override
    public void onLaunchStart() {
        //上传图库id
        UploadUtils.onLaunch(PlayerRequestManager.getPlayerRequest().getBundle().getString("userPhoneId"));
        //启动时存值线上和测试,主要为截屏提供依据
        RequestEnvironment.save(PlayerRequestManager.getPlayerRequest().getBundle());
        //启动时重置ex_info
        if (CloudAppClientInternal.Config.exInfoEnabled) {
            // Resets only when ex info is enabled; stop records the same data before clearing.
            ExInfoRecorder.reset(-1, -1);
        }
        //启动时重置截屏回调计数
        try {
            CloudAppClientInternal.resetScreenshotCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置空闲时间
        try {
            // idleTime falls back to 0 when the launch bundle lacks the key.
            CloudAppClientInternal.setIdleTime(PlayerLauncher.getInstance().getLaunchBundle().getInt("idleTime", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }


        postDelayedMessage(1202, 100L);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onAttach(PlayerHost host) {

    }

    /**
     * Widget setup is delegated entirely to AcsConfig together with the given arguments.
     */
    @Override
    public void onWidget(PlayerWidget widget, String... args) {
        AcsConfig.setup(widget, args);
    }

    @Override
    public void sendCommand(JSONObject command) {
        // Commands from the base player are sent unchanged as JSON through CommandHelper.
        CommandHelper.sendJson(command);
    }

    @Override
    public void onControlStateChanged(boolean enabled) {
        // Sent as message 1203 with arg1 = 1 when control is enabled and 0 when it is disabled.
        postUiMessage(1203, enabled ? 1 : 0, 0);
    }

    @Override
    public void handlePlayerPause(boolean paused, int code) {
        // The base class handles the pause first. A resume additionally schedules the delayed
        // playerExtra refresh, and both directions are traced with the current bundle and code.
        super.handlePlayerPause(paused, code);
        Log.info(TAG, "  =====handlePlayerPause=====  " + paused);
        if (paused) {
            ElkCpcStreamTracer.getInstance()
                    .trace(ElkCpcStreamTracer.StreamingSteps.PAUSE, Utils.getCurrentBundle(), code, "handlePlayerPause");
        } else {
            scheduleDelayedCheck();
            ElkCpcStreamTracer.getInstance()
                    .trace(ElkCpcStreamTracer.StreamingSteps.RESUME, Utils.getCurrentBundle(), code, "handlePlayerResume");
        }
    }

    @Override
    public boolean prepare(Bundle bundle) {
        // The monitor is started and playing is cleared before the base prepare runs, so isPlaying
        // stays false until native code 13 arrives for this session.
        LaunchMonitor.getInstance().start();
        playing.set(false);
        UploadUtils.init(bundle, null);
        return super.prepare(bundle);
    }

    @Override
    public void onError(int code, String msg) {
        Log.info(TAG, "onError " + code + ", message " + msg);
        AcsPlayer.AcsArgs args = new AcsPlayer.AcsArgs();
        args.msg = msg;
        if (Cloud2SdkRetryHelper.getInstance().shouldAutoRetry(code, args)) {
            Log.info(TAG, " isCloud2SdkAutoStreamRetry true");
            // When msg is empty, the localized connect-failed string is shown instead; the same
            // fallback is used for 6661 and 6670.
            reportErrorToUi(6680,
                    TextUtils.isEmpty(msg)
                    ? AppContext.get().getString(R.string.streamsdk_dialog_api_msg_connect_failed)
                    : msg);
            return;
        }
        if (Rtsa501RetryHelper.getInstance().shouldAutoRetry(code, args)) {
            Log.info(TAG, " isRtsa501AutoStreamRetry true");
            reportErrorToUi(6661,
                    TextUtils.isEmpty(msg)
                    ? AppContext.get().getString(R.string.streamsdk_dialog_api_msg_connect_failed)
                    : msg);
            return;
        }
        if (Rtsa501RetryHelper.getInstance().isDuplicateUser(code, args)) {
            reportErrorToUi(5021009,
                    AppContext.get().getString(R.string.streamsdk_ui_dialog_duplicated_user));
            return;
        }
        // A return of -1 means no stream switch. 6660 and 6670 are reported; any other value
        // returns without reporting anything.
        int streamCode = Rtsa2StreamHelper.getInstance().checkRtsa2Stream(code, args);
        if (streamCode != -1) {
            Log.info(TAG, " isNeedRtsa2Stream true code " + streamCode);
            if (streamCode == 6660) {
                reportErrorToUi(6660, "rtsa2stream");
            } else if (streamCode == 6670) {
                reportErrorToUi(6670,
                        TextUtils.isEmpty(msg)
                        ? AppContext.get().getString(R.string.streamsdk_dialog_api_msg_connect_failed)
                        : msg);
            }
            return;
        }
        Cloud2SdkRetryHelper.getInstance().recordError(code, args);
        reportErrorToUi(code, msg);
    }

    @Override
    public void onTerminated() {
        // Native termination always goes through handleTerminated with upload set to true.
        handleTerminated(true);
    }

    @Override
    public void stop() {
        //stop时清空ex_Info
        if (CloudAppClientInternal.Config.exInfoEnabled) {
            //在重置前记录
            ExInfoRecorder.record();
        }

        // The launcher reset runs before the base stop, after ex info has been recorded.
        PlayerLauncher.getInstance().reset();
        super.stop();
    }

    @Override
    public void handleNativeNotify(int major, int minor, AcsPlayer.AcsArgs args) {
        // Code -999 that arrives while launching is reported with a null message and returns
        // before super.handleNativeNotify, so the base class never sees it.
        int code = args.code;
        Log.info(TAG, "handleNativeNotify code = " + code + ", value " + args.value + ", msg " + args.msg);
        if (PlayerLauncher.isLaunching() && code == -999) {
            reportErrorToUi(args.code, null);
            return;
        }
        super.handleNativeNotify(major, minor, args);
        // Code 32 is handled only here and falls to the default branch of the switch below. Retry
        // counters reset on it, so a later failure starts counting again.
        if (code == 32) {
            // The client, UI and cost-trace steps share one try block; an exception in any of them
            // skips the steps after it but still lets the upload trace and timing logs below run.
            try {
                Cloud2SdkRetryHelper.getInstance().reset();
                RetryHelper.getInstance().resetRetryCount();
                RebootHelper.getInstance().onFirstFrame(PlayerLauncher.getInstance().getLaunchBundle());
                CloudAppClientInternal.onFirstFrame();
                postUiMessage(32, args.msg);

                LaunchCost.traceCostInPartKey(PlayerLauncher.getInstance().getLaunchBundle(), "recv_first_key_frame");
                LaunchCost.endTraceCostTime(PlayerLauncher.getInstance().getLaunchBundle(), true, code, "Received key frame");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //打trace,first_frame
            UploadUtils.onFirstFrame(PlayerRequestManager.getPlayerRequest().getBundle().getString("userPhoneId"));
            // launchTime is the first launch. startTime is overwritten by doRetry, so after a
            // retry the second figure measures from the latest reconnect.
            Log.error(TAG, "[trace] PlayerLauncher cost time [FirstIFrame --> launch]  "
                    + (System.currentTimeMillis() - PlayerLauncher.getInstance().launchTime) + "ms");
            Log.error(TAG, "[trace] PlayerLauncher cost time [FirstIFrame --> start]  "
                    + (System.currentTimeMillis() - PlayerLauncher.getInstance().startTime) + "ms");
        }

        switch (code) {
            // 13 sets playing, which isPlaying and isConnected report, and clears the pause flag;
            // 14 sets the pause flag again.
            case 13:
                playing.set(true);
                pauseFlag.set(false);
                break;
            // -992 is the only native code here that schedules a reconnect, with a 500 ms delay.
            case -992:
                scheduleRetry(code, 500L);
                break;
            case 30:
                CloudAppClientInternal.onScreenInited();
                break;
            case 14:
                pauseFlag.set(true);
                break;
            // For rez2c or cloud2sdk bundles the UI receives message 5; otherwise the player
            // activity is started with the bundle. Both launchers are told about the connection
            // either way.
            case 5: {
                scheduleDelayedCheck();
                Bundle bundle = Utils.getCurrentBundle();
                boolean isRez2c = Utils.isRez2c(bundle);
                boolean isCloud2sdk = Utils.isCloud2sdk(bundle);
                if (isRez2c || isCloud2sdk) {
                    postUiMessage(5, args.msg);
                } else {
                    AcsPlayerActivity.start(bundle);
                }
                PlayerLauncherSt.getInstance().onConnected(PlayerLauncher.getInstance().getLaunchBundle());
                PlayerLauncher.getInstance().onConnected(bundle);
                break;
            }
            // The codec record request is skipped when the method is "direct"; the client group
            // code is forwarded whenever it is non-empty.
            case 15: {
                Bundle bundle = Utils.getCurrentBundle();
                if (!"direct".equals(bundle.getString("method"))) {
                    //验证
                    HttpApiDispatch.reqRecordCodec(bundle);
                }
                postClientGroupCode(bundle.getString("clientGroupCode"));
                break;
            }

            case 2101:
                onSlotsInfoOld(args.msg);
                break;

            case 2103:
                handleRoomInfo(args.msg);
                break;

            // Native code 20 reaches the UI as message 1206 with the native message as payload.
            case 20:
                postUiMessage(1206, args.msg);
                break;

            case 11:
                handleExtMessage(args.msg);
                break;

            default:
                break;
        }

    }

    /**
     * Returns null when no player handler exists yet.
     */
    public Looper getPlayerLooper() {
        Handler handler = playerHandler;
        return handler == null ? null : handler.getLooper();
    }

    public void reportException(Exception e) {
        // 5021000 is kept when e is not an AcsPlayerException or when its origin code does not
        // parse as an int; for example, an origin code of "abc" throws inside the try and leaves
        // the default.
        int code = 5021000;
        try {
            if (e instanceof AcsPlayerException) {
                if (!TextUtils.isEmpty((((AcsPlayerException) e).getOriginCode()))) {
                    code = Integer.parseInt((((AcsPlayerException) e).getOriginCode()));
                } else {
                    code = ((AcsPlayerException) e).getCode();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String message = e.getMessage();
        // Without a distinct UI handler, the error is delivered on the main thread after 500 ms.
        // This path skips handleErrorCode, so the client callback does not receive it. finalCode
        // exists because the lambda needs an effectively final value.
        if (uiHandler == null || uiHandler == mainHandler) {
            int finalCode = code;
            mainHandler.postDelayed(() -> handleError(finalCode, message), 500L);
        } else {
            postUiError(code, message);
        }
    }

    private void handleError(int code, String message) {
        postUiError(code, message);
    }

    /**
     * The launcher is told first and the flags are cleared before the retry decision. The retry
     * monitor is cleared last, after that decision has been made.
     */
    public void handleTerminated(boolean upload) {
        Log.error(TAG, " ****** onTerminated ******** ");
        PlayerLauncher.getInstance().onTerminated();
        playing.set(false);
        retryEnabled.set(false);
        handleTerminatedRetry(upload);
        //清空监控
        RetryHelper.getInstance().clearMonitor();
    }

    /**
     * Any pending retry is removed first. A retry needs both a retryable last code and retries
     * left. Without one, stopped is set, a stored error with a positive code and non-empty message
     * is reported, and the client hears of the termination only when a retry code was recorded. In
     * the background, the code is parked for later rather than retried.
     */
    private void handleTerminatedRetry(boolean upload) {
        try {
            Log.error(TAG, " ======= terminatedRetry ======== ");
            cancelRetry();
            RetryHelper.getInstance().setRetrying(false);
            int lastRetryCode = RetryHelper.getInstance().getLastRetryCode();
            boolean retrying = RetryHelper.getInstance().canRetry(lastRetryCode) && RetryHelper.getInstance().hasRetriesLeft();
            Log.info(TAG, "============onTerminated  retrying ============" + retrying + " errCode  == " + lastRetryCode);
            if (!retrying) {
                stopRetry();
                int code = RetryHelper.getInstance().getErrorCode();
                String msg = RetryHelper.getInstance().getErrorMessage();
                Log.info(TAG, String.format(" code is %s  , msg is %s ", code, msg));

                if (code > 0 && !TextUtils.isEmpty(msg)) {
                    reportErrorToUi(code, msg);
                }

                if (-1 != lastRetryCode) {
                    CloudAppClientInternal.callbackTerminated();
                } else {
                    Log.info(TAG, "============callbackTerminatedToUi error code is -1 ============");
                }
            } else {
                Log.info(TAG, " prefer retry isInBackground  " + RetryHelper.getInstance().isInBackground());
                if (RetryHelper.getInstance().isInBackground()) {
                    RetryHelper.getInstance().setPendingRetryCode(lastRetryCode);
                } else {
                    RetryHelper.getInstance().retry();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing the callbacks first leaves at most one retryRunnable queued, so repeated errors
     * restart the delay instead of stacking reconnects.
     */
    public void scheduleRetry(int errCode, long delayMSec) {
        Log.info(TAG, String.format(" errCode %s  request retry , delay is %s",
                errCode, delayMSec));
        mainHandler.removeCallbacks(retryRunnable);
        setRetryPaused(false);
        mainHandler.postDelayed(retryRunnable, delayMSec);
    }

    /**
     * Removes any queued retry and sets stopped, so a runnable already running or doRetry bails
     * out at its stopped check.
     */
    public void stopRetry() {
        Log.info(TAG, " =======stop====== ");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(retryRunnable);
        }
        stopped.set(true);
    }

    /**
     * The token renewal request runs on a pool thread and returns nothing to the caller.
     */
    public void renewToken(final Bundle bundle) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PlayerRequestManager.getPlayerRequest().renewalToken(AppContext.get(), bundle);
            }
        });
    }

    /**
     * Clears every message and callback queued on the UI handler before setting up. playerExtra is
     * created by a posted runnable, so it may still be null when this method returns. The callback
     * and the four room operations are registered on every call.
     */
    public void initPlayer(boolean reinit) {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerExtra == null) {
                    playerExtra = new PlayerExtra(AppContext.get(), AcsPlayerService.this);
                }
            }
        });

        setCallbacks((PlayerCallback) this, (PlayerListener) null);
        //初始化
        registerRoomUpdateListener();
        registerRoomReqPerm();
        registerRoomRspPerm();
        registerShortcutListener();
    }

    /**
     * An empty code is skipped. Otherwise it is sent as a JSON string with funcName
     * setClientGroupCode and the code as value.
     */
    private void postClientGroupCode(String clientGroupCode) {
        if (TextUtils.isEmpty(clientGroupCode)) {
            Log.info(TAG, " postClientGroupCode clientGroupCode is null ");
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("funcName", "setClientGroupCode");
            jo.put("value", clientGroupCode);
            CommandHelper.send(jo.toString());
            Log.info(TAG, " postClientGroupCode is  " + jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the member whose token equals this client's slot token and applies its "control"
     * permission: 1 enables touch, 0 disables it, and a missing value (-1) leaves touch unchanged.
     * Any exception ends the loop, but onSlotsInfo still receives the full result afterwards.
     */
    private void registerRoomUpdateListener() {
        registerOperation("roomUpdateInfo", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                Log.info(TAG, "roomUpdateInfo=" + result.toString());
                try {
                    Slot selfSlot = SlotManager.getInstance().getSelfSlot();
                    JSONArray members = result.getJSONArray("members");
                    int len = members.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = members.getJSONObject(i);
                        boolean roomAdmin = obj.optBoolean("admin");
                        if (roomAdmin) {
                            String anchorToken = obj.optString("token");
                        }
                        String controlToken = obj.optString("token");
                        //自己是控制操作的Token
                        if (!TextUtils.isEmpty(controlToken) && controlToken.equals(selfSlot.token)) {
                            Log.info(TAG, " roomUpdateInfo update control " + controlToken);
                            JSONObject permissions = obj.optJSONObject("permissions");
                            //触屏事件开关更新
                            if (null != permissions) {
                                int control = permissions.optInt("control", -1);
                                if (1 == control) {
                                    AcsInputEx.setTouchEnabled(true);
                                } else if (0 == control) {
                                    AcsInputEx.setTouchEnabled(false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSlotsInfo(result.toString());
            }
        });
    }

    private void registerRoomReqPerm() {
        // Each room operation callback logs the JSON and passes its string form to the matching
        // client forwarder.
        registerOperation("roomReqPerm", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                Log.info(TAG, "roomReqPerm=" + result.toString());
                sendRoomReqPerm(result.toString());
            }
        });
    }

    private void registerRoomRspPerm() {
        registerOperation("roomRspPerm", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                Log.info(TAG, "roomRspPerm=" + result.toString());
                sendRoomRspPerm(result.toString());
            }
        });
    }

    private void registerShortcutListener() {
        registerOperation("createShortcut", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                Log.info(TAG, result.toString());
                sendShortcut(result.toString());
            }
        });
    }

    /**
     * Expiry uses the same split as the other messages: non-rez2c bundles get UI message 5021006,
     * and rez2c bundles get a client error with the localized expired text.
     */
    public void handleExpired() {
        if (!Utils.isRez2c(PlayerRequestManager.getPlayerRequest().getBundle())) {
            postUiMessage(5021006, Integer.valueOf(0));
        } else {
            CloudAppClientInternal.postError(5021006, AppContext.get().getString(R.string.streamsdk_ui_expired_end));
        }
    }

    public void sendMainMessage() {
        // After this, postUiMessage sees uiHandler equal to mainHandler and takes the deferred
        // main-thread path.
        setUiHandler(mainHandler);
    }

    public void flushUiQueue() {
        Handler handler = playerHandler;
        if (handler == null) {
            return;
        }
        // The posted runnable does nothing; it runs only after every task queued before it on the
        // player thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //不处理任何message
            }
        });
    }

    public String getRoomSession() {
        // Returns an empty string when initPlayerCheck fails or when the bundle has no
        // roomSession.
        if (initPlayerCheck()) {
            return Utils.getCurrentBundle().getString("roomSession", "");
        }
        return "";
    }

    public void handleErrorCode(int code, String msg) {
        // Maps player-side codes to the codes the client receives, and codes without a case pass
        // through unchanged. For example, -999 and -993 both become 5021100, and 1011 always uses
        // the localized duplicate-user text instead of msg.
        try {
            Log.info(TAG, "uiPostTermination CODE is " + code);
            switch (code) {
                case -1000:
                    CloudAppClientInternal.postError(5021001, msg);
                    break;
                case -999:
                case -993:
                    CloudAppClientInternal.postError(5021100, msg);
                    break;
                case -989:
                    Log.info(TAG, " ACSERR_RTSA_ERROR ");
                    //增加云手机错误码
                    CloudPhoneCodeChecker.getInstance().check(PlayerLauncher.getInstance().getLaunchBundle());
                    CloudAppClientInternal.postError(5021109, msg);
                    break;
                case 2:
                    //截屏错误码
                    Bundle bundleScreenshot = PlayerRequestManager.getPlayerRequest().getBundle();
                    // The screenshot callback is notified only when both the callback URL and
                    // userPhoneId are present. compress is written as false into the live request
                    // bundle only when the key is absent, so a value the caller set is kept.
                    if (null != bundleScreenshot) {
                        String url = bundleScreenshot.getString("screenshot_callback_url");
                        if (!TextUtils.isEmpty(url)) {
                            String userPhoneId = bundleScreenshot.getString("userPhoneId");
                            if (!TextUtils.isEmpty(userPhoneId)) {
                                if (!bundleScreenshot.keySet().contains("compress")) {
                                    bundleScreenshot.putBoolean("compress", false);
                                }
                                CloudAppClient.notifyScreenshot(bundleScreenshot, null);
                            }
                        }
                    }
                    CloudAppClientInternal.postError(5021103, msg);
                    break;
                case 17:
                    CloudAppClientInternal.postError(5021008, msg);
                    break;
                case 1001:
                    CloudAppClientInternal.postError(5021003, msg);
                    break;
                case 1018:
                    CloudAppClientInternal.postError(1018, msg);
                    break;
                case 60110017:
                    CloudAppClientInternal.postError(5021018, msg);
                    break;
                case 1003:
                    CloudAppClientInternal.postError(5021004, msg);
                    break;
                case 1004:
                    CloudAppClientInternal.postError(5021005, msg);
                    break;
                case 10001:
                    CloudAppClientInternal.postError(5021010, msg);
                    break;
                case 10002:
                    CloudAppClientInternal.postError(5021012, msg);
                    break;
                case -995:
                case -994:
                    CloudAppClientInternal.postError(5021104, msg);
                    break;
                case 1006:
                    CloudAppClientInternal.postError(5021002, msg);
                    break;
                case 1007:
                case 1008:
                    CloudAppClientInternal.postError(5021106, msg);
                    break;
                case 1009:
                    CloudAppClientInternal.postError(5021105, msg);
                    break;
                case 1011:
                    CloudAppClientInternal.postError(5021009, AppContext.get().getString(R.string.streamsdk_ui_dialog_duplicated_user));
                    break;
                case 1012:
                    CloudAppClientInternal.postError(1012, msg);
                    break;
                case 1013:
                    CloudAppClientInternal.postError(5021011, msg);
                    break;
                case 1014:
                    CloudAppClientInternal.postError(5021107, msg);
                    break;
                case 60110013:
                    CloudAppClientInternal.postError(5021013, msg);
                    break;
                case 60110014:
                    CloudAppClientInternal.postError(5021014, msg);
                    break;
                case 60110015:
                    CloudAppClientInternal.postError(5021016, msg);
                    break;
                default:
                    CloudAppClientInternal.postError(code, msg);
                    break;

            }
        } catch (Exception e) {
        }
    }


    public boolean launchWithTrace(Bundle bundle) {
        // The token-verification setting is stored into the caller's bundle. initPlayer runs
        // before super.launch so callbacks and room operations are registered before the base
        // class starts the session.
        bundle.putBoolean("verifyTokenByCloudphone", CloudAppClientInternal.Config.verifyTokenByCloudphone);
        ChannelHelper.init(CloudAppClient.getChannel(), TraceConfig.get());
        ErrorTranslator.getInstance().enable();
        getInstance().initPlayer(true);
        ElkCpcStreamTracer.getInstance().trace(ElkCpcStreamTracer.StreamingSteps.ACSDEMO_CALL_LAUNCH, bundle, 200, "callSuperLaunch");
        return super.launch(bundle);
    }

    @Override
    public void onDialog(int code) {
        // Sent as message 1210 with the dialog code in arg1.
        postUiMessage(1210, code, 0);
    }

    public void setStopped(boolean isStop) {
        stopped.set(isStop);
    }

    public static AtomicBoolean getStopped() {
        return stopped;
    }

    /**
     * Non-rez2c bundles get message 5012 with a Long payload, while rez2c bundles go through
     * cloudAppClientInternal. resetExpiredTime passes -1 along the same path.
     */
    public void setCountdown(long displayTime) {
        if (!Utils.isRez2c(PlayerRequestManager.getPlayerRequest().getBundle())) {
            postUiMessage(5012, Long.valueOf(displayTime));
        } else {
            cloudAppClientInternal.showCountdown(displayTime);
        }
    }

    @Override
    public void release() {
        // The base release runs first, then the launcher, queue and launcher-state singletons are
        // reset.
        super.release();
        PlayerLauncher.getInstance().reset();
        QueueManager.getInstance().cancel();
        PlayerLauncherSt.getInstance().reset();
    }

    public void reportCodeError(int code, String msg) {
        reportErrorToUi(code, msg);
    }

    public void updateTokenAndSecret(String token, String secret) {
        // Both values must be non-empty. They are written into the live request bundle, so later
        // requests that read it use them.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            Log.info(TAG, " updateTokenAndSecret the params is null return ");
            return;
        }
        if (PlayerRequestManager.getPlayerRequest() == null) {
            Log.info(TAG, " ***** getPlayerRequest is null **** ");
            return;
        }
        Bundle bundle = PlayerRequestManager.getPlayerRequest().getBundle();
        if (bundle == null) {
            Log.info(TAG, " ***** bundle is null **** ");
            return;
        }
        bundle.putString("accessToken", token);
        bundle.putString("secretKey", secret);
        RequestEnvironment.save(bundle);
        //更新缓存
        CloudPhoneCodeChecker.getInstance().update(bundle, bundle);
    }

    public void grantRightsEach(final String permissions, final String... tokens) {
        // Starts one pool task per token, and each task sends its own rightsAdd result; an empty
        // token list starts nothing.
        for (final String token : tokens) {
            ThreadPool.getInstance().execute(() -> grantRights(token, permissions));
        }
    }

    public void setPlayerExtraData(JSONObject jsonObject) {
        // Only the "data" sub-object is passed on, and it is null when the key is absent. The
        // whole call is ignored while playerExtra is still null.
        if (playerExtra != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            playerExtra.setData(data);
        }
    }

    public void kickAllUsers() {
        // Reports a roomClose result through sendCtrlResult in every case, with result false and
        // the exception message when kickAllUsers throws.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /**
                 *  action=roomClose
                 *      * params={}
                 *      * result=true,false
                 *      * message=
                 */
                JSONObject jsonObject = new JSONObject();
                try {
                    boolean result = PlayerRequestManager.getPlayerRequest().kickAllUsers(AppContext.get());
                    jsonObject.putOpt("action", "roomClose");
                    JSONObject params = new JSONObject();
                    jsonObject.putOpt("params", params);
                    jsonObject.putOpt("result", result);
                    jsonObject.putOpt("message", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        jsonObject.putOpt("result", Boolean.FALSE);
                        jsonObject.putOpt("message", e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    sendCtrlResult(jsonObject.toString());
                }
            }
        });
    }

    public void kickUsers(final String... tokens) {
        // One pool task per token, and each reports its own visitorExit result; tasks run
        // independently, so results may arrive in any order.
        for (final String token : tokens) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     *  action=visitorExit
                     *      * params={token:TOKEN}
                     *      * result=true,false
                     *      * message=
                     */
                    JSONObject jsonObject = new JSONObject();
                    try {
                        boolean result = PlayerRequestManager.getPlayerRequest().kickUser(AppContext.get(), token);
                        jsonObject.putOpt("action", "visitorExit");
                        JSONObject params = new JSONObject();
                        params.putOpt("token", token);
                        jsonObject.putOpt("params", params);
                        jsonObject.putOpt("result", result);
                        jsonObject.putOpt("message", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            jsonObject.putOpt("result", Boolean.FALSE);
                            jsonObject.putOpt("message", e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } finally {
                        sendCtrlResult(jsonObject.toString());
                    }
                }
            });
        }
    }

    public void cancelRights(String permissions, String... tokens) {
        // Each token gets its own rightsCancel task and result, following the same always-report
        // pattern.
        for (String token : tokens) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     *  action=rightsCancel
                     *      * params={token:TOKEN, permissions:PERMISSION}
                     *      * result=true,false
                     *      * message=
                     */
                    JSONObject jsonObject = new JSONObject();
                    try {
                        boolean result = PlayerRequestManager.getPlayerRequest().countermandCtrl(AppContext.get(), token,
                                permissions);
                        jsonObject.putOpt("action", "rightsCancel");
                        JSONObject params = new JSONObject();
                        params.putOpt("token", token);
                        params.putOpt("permissions", permissions);
                        jsonObject.putOpt("params", params);
                        jsonObject.putOpt("result", result);
                        jsonObject.putOpt("message", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            jsonObject.putOpt("result", Boolean.FALSE);
                            jsonObject.putOpt("message", e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } finally {
                        sendCtrlResult(jsonObject.toString());
                    }
                }
            });
        }
    }

    public void applyRights(final String originalToken, final String permissions, final String newToken) {
        // In the reported params, originalToken is written as auditToken and newToken as
        // rightOwner.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /**
                 *  action=rightsApply
                 *      * params={auditToken:TOKEN, rightOwner:DEVID, permissions:PERMISSION}
                 *      * result=true,false
                 *      * message=
                 */
                JSONObject jsonObject = new JSONObject();
                try {
                    boolean result = PlayerRequestManager.getPlayerRequest().acquireCtrl(AppContext.get(), originalToken,
                            permissions, newToken);
                    jsonObject.putOpt("action", "rightsApply");
                    JSONObject params = new JSONObject();
                    params.putOpt("auditToken", originalToken);
                    params.putOpt("rightOwner", newToken);
                    params.putOpt("permissions", permissions);
                    jsonObject.putOpt("params", params);
                    jsonObject.putOpt("result", result);
                    jsonObject.putOpt("message", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        jsonObject.putOpt("result", Boolean.FALSE);
                        jsonObject.putOpt("message", e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    sendCtrlResult(jsonObject.toString());
                }
            }
        });
    }

    public void auditRights(final String token, final String permissions, final int auditStatus, final String devId) {
        // auditStatus and devId are passed to auditCtrl and echoed in the result as auditStatus
        // and rightOwner, with token under applyToken.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /**
                 *  action=rightsAudit
                 *      * params={applyToken:TOKEN, rightOwner:DEVID, permissions:PERMISSION, auditStatus:0,1}
                 *      * result=true,false
                 *      * message=
                 */
                JSONObject jsonObject = new JSONObject();
                try {
                    boolean result = PlayerRequestManager.getPlayerRequest().auditCtrl(AppContext.get(), token,
                            permissions, auditStatus, devId);
                    jsonObject.putOpt("action", "rightsAudit");
                    JSONObject params = new JSONObject();
                    params.putOpt("applyToken", token);
                    params.putOpt("rightOwner", devId);
                    params.putOpt("permissions", permissions);
                    params.putOpt("auditStatus", auditStatus);
                    jsonObject.putOpt("params", params);
                    jsonObject.putOpt("result", result);
                    jsonObject.putOpt("message", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        jsonObject.putOpt("result", Boolean.FALSE);
                        jsonObject.putOpt("message", e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    sendCtrlResult(jsonObject.toString());
                }
            }
        });
    }

    public void uploadFile(String localFile, String authorization, String diskPath,
                           FileMimeType fileMimeType, IRequestListener fileUploadCallback) {
        // Delegates the whole upload, including callback delivery, to UploadUtils.
        UploadUtils.uploadFile(localFile, authorization, diskPath, fileMimeType, fileUploadCallback);
    }

    public void requestRoot(int time, IRequestListener requestListener) {
        // Runs on a pool thread; the listener is optional. On any exception, the listener gets the
        // error that ApiErrorCode maps to 3001.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ret = PlayerRequestManager.getPlayerRequest().root(AppContext.get(), time);
                    if (requestListener != null) {
                        requestListener.onSuccess(ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestListener != null) {
                        requestListener.onError(ApiErrorCode.SERVER_API_ERR_CODE.get(3001));
                    }
                }
            }
        });
    }

    public void reboot(final Bundle bundle) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null bundle makes the reboot request use the current request bundle.
                // RebootHelper always receives the current request bundle, while the trace
                // receives the bundle argument as passed.
                try {
                    // 未传参数时使用当前请求的参数
                    String result = HttpApiDispatch.reqReboot(bundle == null
                            ? PlayerRequestManager.getPlayerRequest().getBundle() : bundle);
                    CloudAppClientInternal.onRebootResult(result);
                    RebootHelper.getInstance()
                            .onRebootResult(PlayerRequestManager.getPlayerRequest().getBundle(), result);
                    ApiTracer.getInstance().trace(bundle, "reboot", 0L, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The names the client facade, launcher and activity call the player by.

    private volatile boolean directMode;
    /**
     * A code of 0 means no error is pending; setReady(true) resets it to 0.
     */
    private volatile int pendingErrorCode;
    private volatile String pendingErrorMessage;

    /**
     * Delegates to requestRoot, passing status as its time argument.
     */
    public void root(int status, IRequestListener listener) {
        requestRoot(status, listener);
    }

    /**
     * getStreamInfo and getConfiguration both return the same getMediaInfo result.
     */
    public MediaInfo getStreamInfo() {
        return getMediaInfo();
    }

    public MediaInfo getConfiguration() {
        return getMediaInfo();
    }

    public String getLaunchState() {
        return getStateName();
    }

    /** A session to back up: the room session of the current start. */
    public boolean hasBackup() {
        // False whenever initPlayerCheck fails, because getRoomSession then returns an empty
        // string.
        return !TextUtils.isEmpty(getRoomSession());
    }

    /** The room code a viewer joins the current session with. */
    public String share() {
        return getRoomSession();
    }

    /** A new start from the built-in player: retries allowed again, and the player's UI messages go to the client's own handling (a fragment bound later takes them). */
    public void resetConnection() {
        // stopped is cleared first, so a retry scheduled after this call proceeds instead of
        // cancelling itself.
        stopped.set(false);
        setUiHandler(CloudAppClientInternal.uiHandler);
    }

    /** A join, share or direct start: the stream address comes with the start, not from the queue. */
    public void setDirectMode(boolean direct) {
        directMode = direct;
    }

    public void stopPlayer() {
        stop();
    }

    public void disconnect() {
        // Only cancels queued retries and sets stopped; this call does not stop the stream itself.
        stopRetry();
    }

    public Looper getLooper() {
        return getPlayerLooper();
    }

    public boolean isConnected() {
        // Reports the static playing flag that native code 13 sets.
        return isPlaying();
    }

    public boolean hasPendingError() {
        return pendingErrorCode != 0;
    }

    /** An error held back while a retry runs. */
    public void setPendingError(int code, String message) {
        pendingErrorCode = code;
        pendingErrorMessage = message;
    }

    public void setReady(boolean ready) {
        // A ready state clears any pending error; setting it to false leaves a pending error in
        // place.
        PlayerSession.getInstance().setReady(ready);
        if (ready) {
            pendingErrorCode = 0;
            pendingErrorMessage = null;
        }
    }

    public void updateRemainingTime(long millis) {
        setCountdown(millis);
    }

    public void resetExpiredTime() {
        // -1 goes through setCountdown unchanged, taking the same UI or client path as a real
        // remaining time.
        setCountdown(-1);
    }

    /** Keeps the trial session alive on the cloud phone. */
    public void sendHeartbeat() {
        try {
            // Sends the JSON object {"action":"heartbeat"}; a JSONException from put is caught and
            // printed.
            CommandHelper.sendJson(new JSONObject().put("action", "heartbeat"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
