/*
 * Runs a streaming player session on its own HandlerThread. The synchronized public methods
 * (setup, launch, bind, pause, terminate) check and update `state`, then post messages that
 * handleMessage turns into handle* calls on the player thread. Adapter callbacks feed the remote
 * stream into primaryMedia and local microphone or camera capture into secondaryMedia. onEvent
 * posts each adapter event back to that thread, and onEventHandle maps its code to errors, format
 * changes, UI messages or helper data. The expected order is setup, launch, then terminate, and
 * setup is accepted again only from NONE or RELEASE.
 */
package com.cylara.acsdk.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.AcsSettings;
import com.cylara.acsdk.StreamOptions;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.AdapterSettings;
import com.cylara.acsdk.adapter.PlayerAdapter;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.helper.HelperManager;
import com.cylara.acsdk.helper.MtuTester;
import com.cylara.acsdk.helper.StreamHelper;
import com.cylara.acsdk.media.MediaCleaner;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.media.MediaSession;
import com.cylara.acsdk.media.MimeTypes;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.acsdk.perflog.PerflogUploader;
import com.cylara.acsdk.sensor.SensorController;
import com.cylara.acsdk.sensor.SensorHelper;
import com.cylara.acsdk.widget.PermissionCallback;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.Log;
import com.cylara.utils.StringUtils;
import com.cylara.utils.TaskExecutor;
import com.galravex.cloudphone.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamPlayer implements Handler.Callback, AcsPlayer.PlayCallback, AcsPlayer.RecordCallback {
    private static final String TAG = "AcsPlayerDaemon";

    /**
     * Package-visible message code: PLAYER_MTU carries the measured MTU in arg1 and is posted from
     * the MtuTester result callback.
     */
    final static int PLAYER_MTU = 1008;
    final static int PLAYER_RESERVED = 1010;

    /**
     * MEDIA_EVENT carries an adapter event, with the handle in arg1, the category in arg2 and a
     * clone of the AcsArgs in obj.
     */
    final static int MEDIA_EVENT = 901;

    /**
     * Commands posted by the public lifecycle methods; handleMessage runs each one on the player
     * thread.
     */
    private final static int PLAYER_SETUP = 1000;
    private final static int PLAYER_TERMINATE = 1005;
    private final static int PLAYER_RELEASE = 1001;
    private final static int PLAYER_LAUNCH = 1004;
    private final static int PLAYER_BIND = 1002;
    private final static int PLAYER_PAUSE = 1003;
    private final static int PLAYER_SENSOR = 1006;

    /**
     * Category values used by the adapter callbacks and every MediaSession call: audio is 1, video
     * is 2.
     */
    private final static int CATEGORY_AUDIO = 1;
    private final static int CATEGORY_VIDEO = 2;

    /**
     * Message codes sent through sendToUi; when no uiHandler is set they are logged and dropped.
     */
    private final static int UI_ERROR = 1201;
    private final static int UI_FORMAT_CHANGED = 1204;
    private final static int UI_PROFILE = 1208;
    private final static int UI_SEND_ROOM = 1213;
    private final static int UI_LOCAL_TEST = 1217;
    private final static int UI_SHOWN = 1218;
    private final static int UI_HEARTBEAT = 1219;

    /**
     * Indexed by state, so state must stay within 0..5 or getStateName throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] STATE_NAMES = {"NONE", "SETUP", "LAUNCH", "PLAYING", "TERMINATE", "RELEASE"};

    /**
     * Written under the lock by the public methods and on the player thread by the handlers: 1
     * after setup, 2 once a launch is queued, 3 after a successful doLaunch, 4 on terminate, 5
     * after release.
     */
    public int state = 0;

    /**
     * primaryMedia plays the received stream; secondaryMedia holds capture started by
     * requestPermission and receives forwarded key and touch input.
     */
    public final MediaSession primaryMedia = new MediaSession();
    public final MediaSession secondaryMedia = new MediaSession();

    /**
     * Current video format; events 9 and 10 update it and handleTerminate resets it.
     */
    public final MediaInfo mediaInfo = new MediaInfo();

    public PlayerCallback playerCallback;
    public Handler uiHandler;
    public Handler handler;
    public StreamHelper helper;
    public View boundView;
    /**
     * Non-zero once reportError has accepted an error, which blocks any later error until launch
     * sets it back to 0.
     */
    public int errorCode;
    public long startTime;
    public PerflogUploader perfLogger;
    public MtuTester mtuTester;
    /**
     * Video codec the primary session was last configured with; onFormat compares it to decide
     * whether to rebuild the session.
     */
    public int lastCodec;
    /**
     * Set to -1 when no port list was parsed, otherwise to the number of sorted ports;
     * selectSockType acts only when it lies outside 0..2.
     */
    public int validPortCount;
    /**
     * Clock time of the last terminated event (14); launch uses it to shorten launchDelay.
     */
    public long terminateTime;
    public boolean paused;

    /**
     * onLooperPrepared initialises the adapter, device type and helpers before any queued message
     * runs. Once the looper exits, run() unbinds the view, terminates and releases on this same
     * thread, then releases the adapter.
     */
    public final HandlerThread playerThread = new HandlerThread("AcsPlayerDaemon") {
        @Override
        public void onLooperPrepared() {
            PlayerAdapter.init();

            AdapterSettings.setDevType(ContextHolder.get().getString(R.string.devType));

            HelperManager.init();
            SensorHelper.init();
        }

        @Override
        public void run() {
            super.run();
            // boundView is cleared before the unbind, so a later bind of any non-null view counts
            // as a change.
            handleBind(boundView = null);
            handleTerminate();
            handleRelease();
            PlayerAdapter.release();
        }
    };

    /**
     * Copies the global option flags into a playback format bundle, and puts each flag only when
     * it is true. The mime comes from the bundle's codec int, which onFormat fills through
     * MediaInfo.writeTo; an absent codec reads as 0.
     */
    public static Bundle addPlaybackOptions(int category, Bundle extras) {
        StreamOptions.Options options = AcsSettings.getInstance().getOptions();

        if (options.forceSync) {
            extras.putBoolean("mediaCodecForceSyncMode", options.forceSync);
        }

        // Rotation and GLES YUV flags apply only to video.
        if (category == CATEGORY_VIDEO) {
            if (options.disableRotation) {
                extras.putBoolean("mediaCodecDisableRotation", options.disableRotation);
            }

            if (options.glesYuv) {
                extras.putBoolean("GLESYuv", options.glesYuv);
            }
        }

        extras.putString("mime", MimeTypes.of(extras.getInt("codec")));
        return extras;
    }

    /**
     * Capture-side options: audio gets the codec-61 mime, plus the szmg_pullAudio flag when
     * authFeature matches. Every other category gets the codec-31 mime.
     */
    public static Bundle addRecordOptions(int category, Bundle extras) {
        StreamOptions.Options options = AcsSettings.getInstance().getOptions();
        if (options.forceSync) {
            extras.putBoolean("mediaCodecForceSyncMode", options.forceSync);
        }

        if (category == CATEGORY_AUDIO) {
            String authFeature = AcsConfig.nativeGetInfo("authFeature");
            if (authFeature != null && authFeature.equals("szmg_pullAudio")) {
                extras.putBoolean("szmg_pullAudio", true);
            }
            extras.putString("mime", MimeTypes.of(61));
        } else {
            extras.putString("mime", MimeTypes.of(31));
        }

        return extras;
    }

    /**
     * The view is stored even when the thread is not running, so launch can rebind it later.
     * PLAYER_BIND is posted only when the view changed and the thread is alive; otherwise this
     * returns false.
     */
    public final synchronized boolean bind(final View view) {
        boolean changed = view != boundView;
        Log.info(TAG, "[bindview] mState = " + getStateName() + ", " + view + ", " + changed);
        boundView = view;
        if (playerThread.isAlive() && changed) {
            return handler.sendMessage(Message.obtain(null, PLAYER_BIND, view));
        }

        return false;
    }

    /**
     * Accepted only from NONE (0) or RELEASE (5). The thread, its handler and the StreamHelper are
     * created on the first setup and reused afterwards. getLooper blocks until the looper exists,
     * so handler is ready before PLAYER_SETUP is sent.
     */
    public final synchronized boolean setup(PlayerCallback callback, PlayerObserver observer) {
        Log.warn(TAG, "[setup] mState = " + getStateName());

        if (state != 0 && state != 5) {
            return false;
        }

        playerCallback = callback;
        this.observer = observer;

        if (!playerThread.isAlive()) {
            playerThread.start();
            handler = new Handler(playerThread.getLooper(), this);
            helper = new StreamHelper(ContextHolder.get(), handler);
        }

        state = 1;

        return handler.sendEmptyMessage(PLAYER_SETUP);
    }

    public synchronized boolean launch(final Bundle bundle) {
        Log.info(TAG, "[launch] mState = " + getStateName() + ", 202411131102");
        // Both callbacks are registered before the state check, so they stay registered even when
        // launch returns false.
        PlayerAdapter.getInstance().register((AcsPlayer.PlayCallback) this);
        PlayerAdapter.getInstance().register((AcsPlayer.RecordCallback) this);

        // Needs SETUP state. Because state moves to 2 below, a second launch without a new setup
        // is rejected.
        if (state != 1 || !playerThread.isAlive()) {
            return false;
        }

        AcsInput.reset();

        // Logs a copy of the bundle with token and roomPlayerSession removed; the bundle sent to
        // the player thread keeps both keys.
        Bundle logBundle = new Bundle(bundle);
        logBundle.remove("token");
        logBundle.remove("roomPlayerSession");
        TraceLog.getInstance().log("[launch]202411131102 " + logBundle.toString());

        state = 2;
        errorCode = 0;

        final Message message = Message.obtain();
        message.what = PLAYER_LAUNCH;
        // The message holds its own copy of the bundle, so the launchDelayed key written below
        // reaches only the caller's bundle, not doLaunch.
        message.setData(new Bundle(bundle));

        // The stored view is re-posted ahead of the launch message, so it is bound before doLaunch
        // runs.
        if (boundView != null) {
            Log.info(TAG, "[launch] rebind " + boundView);
            handler.sendMessage(Message.obtain(null, PLAYER_BIND, boundView));
        }

        // Drops any launch still queued, so only the latest one runs.
        handler.removeMessages(message.what);
        // Keeps a minimum gap in milliseconds after the last termination. For example, launchDelay
        // 3000 with termination 1200 ms ago gives an 1800 ms delay. If the gap has already passed,
        // launchDelay is 0, or no termination was recorded, the launch is sent at once.
        long delay = AcsSettings.getInstance().getOptions().launchDelay;
        if (delay > 0 && terminateTime > 0) {
            delay -= (Clock.now() - terminateTime);
            if (delay > 0) {
                bundle.putLong("launchDelayed", delay);
                Log.info(TAG, "[launch] delayed = " + delay);
                return handler.sendMessageDelayed(message, delay);
            }
        }

        return handler.sendMessage(message);
    }

    public final MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void stop() {
        terminate(true);
    }

    /**
     * Acts only in SETUP, LAUNCH or PLAYING; force also sends adapter event 17 first. A pending
     * delayed launch is cancelled. Then bind(null), terminate and release are queued in that
     * order, so the view is detached before the sessions are torn down and state ends at 5.
     */
    public final synchronized void terminate(boolean force) {
        Log.info(TAG, "[terminate] mState = " + getStateName() + ", close = " + force);

        if (state != 1 && state != 2 && state != 3) { // StreamPlayer.isPlaying(): subclasses answer for their own session
            return;
        }

        if (force) {
            PlayerAdapter.getInstance().sendEvent(17, (String) null);
        }

        if (playerThread.isAlive()) {
            if (handler.hasMessages(PLAYER_LAUNCH)) {
                Log.info(TAG, "[terminate] remove " + PLAYER_LAUNCH);
                handler.removeMessages(PLAYER_LAUNCH);
            }

            // State 4 is set at once, so repeated terminate calls and isPlaying see it before the
            // queued handlers run.
            state = 4;
            handler.sendEmptyMessage(PLAYER_BIND);
            handler.sendEmptyMessage(PLAYER_TERMINATE);
            handler.sendEmptyMessage(PLAYER_RELEASE);
        }
    }

    public final void pause(boolean paused) {
        // Mode 3 sets both bits, pausing playback and recording together.
        pause(paused, 3);
    }

    public final void pause(boolean paused, int mode) {
        Log.warn(TAG, "[pause] mState = " + getStateName());
        // Acts only while PLAYING. arg1 carries the flag as 1 or 0, and arg2 carries the mode
        // bits.
        if (!isPlaying() || !playerThread.isAlive()) {
            return;
        }
        handler.sendMessage(Message.obtain(null, PLAYER_PAUSE, paused ? 1 : 0, mode));
    }

    public final boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public final void setUiHandler(Handler handler) {
        uiHandler = handler;
        Log.warn(TAG, "mUiHandler = " + uiHandler);
    }

    public final void sendToUi(Message message) {
        sendToUi(message, 0L);
    }

    public final void sendToUi(Message message, long delay) {
        if (uiHandler != null) {
            uiHandler.sendMessageDelayed(message, delay);
        } else {
            Log.warn(TAG, "ignore UI message: { what=" + message.what + " arg1=" + message.arg1 + " arg2=" + message.arg2 + " obj=" + message.obj + " }");
        }
    }

    public final void requestHelper(String data, ResultCallback<JSONObject> done) {
        if (helper != null) {
            helper.request(data, done);
        }
    }

    public final String getStateName() {
        return STATE_NAMES[state];
    }

    /**
     * Whole seconds since doLaunch set startTime, shown as hh:mm:ss. For example, 3725 s gives 1
     * h, (3725 - 3600) / 60 = 2 min and 3725 % 60 = 5 s, so 01:02:05. Hours are not capped at 24.
     */
    public final String getElapsedTime() {
        long time = startTime;
        time = (System.currentTimeMillis() - time) / 1000;

        long hr = time / 3600, min = (time - 3600 * hr) / 60, sec = (time % 60);

        return String.format("%02d:%02d:%02d", hr, min, sec);
    }
    /** ########## handle messages ########## */
    public void onReserved() {
    }

    /**
     * Acts only for video, and only when the port count is unknown (-1) or above 2. It toggles the
     * video socket type between the configured default (6 when that is unset or non-positive) and
     * 1; any other current type is left as it is.
     */
    public void selectSockType(int category) {
        if (category != CATEGORY_VIDEO) {
            return;
        }

        if (validPortCount < 0 || validPortCount > 2) {
            int defaultSock = AcsSettings.getInstance().getOptions().defaultSockType;
            if (defaultSock <= 0) {
                defaultSock = 6;
            }

            AcsConfigEx.AcsCfgNetwork network = AcsConfigEx.getNetwork();
            // The old value is read before setSockType so the log shows both the old and the new
            // type.
            final String vSockType = network.vSockType;
            int videoSockType = network.videoSockType;
            if (videoSockType == defaultSock) {
                AdapterSettings.setSockType(category, 1);
                Log.info(TAG, "vsockType: " + vSockType + " --> " + AcsConfigEx.getNetwork().vSockType);
            } else if (videoSockType == 1) {
                AdapterSettings.setSockType(category, defaultSock);
                Log.info(TAG, "vsockType: " + vSockType + " --> " + AcsConfigEx.getNetwork().vSockType);
            }
        }
    }

    /**
     * Runs on the player thread after handleTerminate. Pending sensor messages are dropped, both
     * primary categories are reset, and state becomes RELEASE, which lets setup run again.
     */
    public void handleRelease() {
        Log.info(TAG, "[handlePlayerRelease] enter");

        handler.removeMessages(PLAYER_SENSOR);

        primaryMedia.reset(CATEGORY_AUDIO);
        primaryMedia.reset(CATEGORY_VIDEO);

        MediaCleaner.clean();
        state = 5;
        Log.info(TAG, "[handlePlayerRelease] leave");
    }

    /**
     * Runs on the player thread for PLAYER_LAUNCH. prepareBundle completes the bundle, which is
     * then applied to StreamOptions and AdapterSettings before the adapter launches with this
     * thread's handler. On success state becomes PLAYING and startTime is set. On failure error
     * -1000 is reported; since state is still 2, that queues a terminate.
     */
    public boolean doLaunch(Bundle bundle) {
        Log.info(TAG, "[handlePlayerLaunch] enter. " + bundle);
        SensorHelper.init();
        HelperManager.start();

        prepareBundle(bundle);
        StreamOptions.apply(bundle);

        perfLogger = new PerflogUploader(ContextHolder.get(), bundle);

        SensorController.setPaused(false);
        AdapterSettings.configure(bundle);
        final boolean ok = PlayerAdapter.getInstance().launch(bundle, handler);

        Log.info(TAG, "IPlayer.launch(" + PlayerAdapter.getInstance().getName() + ") = " + ok);

        if (ok) {
            state = 3;
            startTime = System.currentTimeMillis();
        } else {
            reportErrorRes(-1000, R.string.invalid_params);
        }

        Log.info(TAG, "[handlePlayerLaunch] leave. " + bundle);
        return state == 3;
    }

    /**
     * Fills userId and pkgs when empty, picks the streaming port from the port list, and may
     * create the MTU tester.
     */
    private void prepareBundle(Bundle bundle) {
        if (StringUtils.isEmpty(bundle.getString("userId"))) {
            bundle.putString("userId", DeviceHelper.getUid());
        }

        if (StringUtils.isEmpty(bundle.getString("pkgs"))) {
            bundle.putString("pkgs", ContextHolder.get().getString(R.string.app_qcom));
        }

        // Reset on each launch, so selectSockType sees -1 when no port list is given or parsing
        // fails before the count is set.
        validPortCount = -1;
        // The ports key wins; portmaps is read only when ports is absent.
        String portMaps = bundle.getString("ports", bundle.getString("portmaps"));
        if (!StringUtils.isEmpty(portMaps)) {
            try {
                // After sorting, the first entry's publicPort becomes aport and vport is removed.
                // An empty array makes getJSONObject(0) throw; the error is logged and
                // validPortCount stays 0.
                JSONArray validPorts = AcsConfig.sortByLocalPort(new JSONArray(portMaps));
                validPortCount = validPorts.length();

                JSONObject ports = validPorts.getJSONObject(0);
                bundle.putInt("aport", ports.getInt("publicPort"));
                bundle.remove("vport");

                TraceLog.getInstance().log("validPorts:" + validPortCount + ", streamingPort:" + ports);
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }

        // Created only for adapter type 0, only when enableMTUTest is set, and only while no
        // tester exists; event 14 clears it. The result is posted as PLAYER_MTU, so applyMtu runs
        // on the player thread.
        if (PlayerAdapter.getType() == 0 && mtuTester == null && bundle.getBoolean("enableMTUTest")) {
            mtuTester = new MtuTester(bundle.getString("address"), false) {
                @Override
                public void onTimeout(String ver) {
                    super.onTimeout(ver);
                    TraceLog.getInstance().log("MTUTest:" + ver + ",timeout");
                }

                @Override
                public void onResult(String ver, int mtu) {
                    super.onResult(ver, mtu);
                    TraceLog.getInstance().log("MTUTest:" + ver + "," + mtu);
                    StreamPlayer.this.handler.sendMessage(Message.obtain(null, PLAYER_MTU, mtu, 0));
                }
            };
        }
    }

    /**
     * For the playback bit, the flag and the sensors are set first. The primary sessions follow
     * only when the adapter accepts setPaused, and resume is called when unpausing.
     */
    public void handlePause(boolean paused, int mode) {
        Log.info(TAG, "[handlePlayerPause] enter. " + paused);

        // bit 2 pauses the playback session, bit 1 the recording session
        if ((mode & 2) == 2) {
            this.paused = paused;
            SensorController.setPaused(paused);
            if (PlayerAdapter.getInstance().setPaused(paused)) {
                primaryMedia.setPaused(CATEGORY_AUDIO, paused);
                primaryMedia.setPaused(CATEGORY_VIDEO, paused);

                if (!paused) {
                    PlayerAdapter.getInstance().resume();
                }
            }
        }

        if ((mode & 1) == 1) {
            secondaryMedia.setPaused(CATEGORY_AUDIO, paused);
            secondaryMedia.setPaused(CATEGORY_VIDEO, paused);
        }

        Log.info(TAG, "[handlePlayerPause] leave. " + paused);
    }

    /**
     * Runs on the player thread for each setup. It initialises codec and render, then sets the
     * primary session's video codec (kept in lastCodec for onFormat) and its audio codec, and
     * attaches the player callback to video.
     */
    public void handleSetup() {
        Log.info(TAG, "[handlePlayerSetup] enter");
        PlayerAdapter.initCodec();
        PlayerAdapter.initRender();
        primaryMedia.setCodec(lastCodec = MediaSession.getVideoCodec());
        primaryMedia.setCodec(MediaSession.getAudioCodec());
        primaryMedia.attachCallback(CATEGORY_VIDEO, playerCallback);
        Log.info(TAG, "[handlePlayerSetup] leave");
    }

    /**
     * Stops sensors, halts and unbinds primary video, closes and unbinds the secondary sessions,
     * and recycles all four channels before stopping the adapter. Then it clears the format, the
     * perf logger and the paused flag for the next session.
     */
    public void handleTerminate() {
        Log.info(TAG, "[handlePlayerTerminate] enter");

        handler.removeMessages(PLAYER_SENSOR);

        SensorController.stop();
        primaryMedia.halt(CATEGORY_AUDIO);
        primaryMedia.halt(CATEGORY_VIDEO);
        primaryMedia.unbind(CATEGORY_VIDEO);

        primaryMedia.recycle(CATEGORY_AUDIO);
        primaryMedia.recycle(CATEGORY_VIDEO);

        secondaryMedia.close(CATEGORY_AUDIO);
        secondaryMedia.close(CATEGORY_VIDEO);
        secondaryMedia.unbind(CATEGORY_VIDEO);

        secondaryMedia.recycle(CATEGORY_AUDIO);
        secondaryMedia.recycle(CATEGORY_VIDEO);

        PlayerAdapter.getInstance().stop();
        mediaInfo.reset();
        perfLogger = null;
        paused = false;

        state = 4;

        Log.info(TAG, "[handlePlayerTerminate] leave");
    }

    /**
     * Under the new pipeline the view is the secondary session's preview; otherwise it displays
     * primary playback. A null view is passed through as it is, which is how terminate and the
     * thread exit detach it.
     */
    public void handleBind(View view) {
        Log.info(TAG, "[handleBindView] enter. " + view);

        if (AcsSettings.getInstance().isNewPipeline()) {
            secondaryMedia.bindPreview(view);
        } else {
            primaryMedia.bindView(view);
        }

        Log.info(TAG, "[handleBindView] leave. " + view);
    }

    public void applyMtu(int mtu) {
        AcsPlayer.setMtu(mtu);
        if (playerCallback != null) {
            playerCallback.onMtuApplied();
        }
    }

    /**
     * Every message is reported as handled; codes not listed fall through and are ignored.
     */
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case PLAYER_SETUP:
                handleSetup();
                break;

            case PLAYER_TERMINATE:
                handleTerminate();
                break;

            case PLAYER_RELEASE:
                handleRelease();
                break;

            case PLAYER_LAUNCH:
                doLaunch(message.getData());
                break;

            case PLAYER_BIND:
                handleBind((View) message.obj);
                break;

            case PLAYER_PAUSE:
                handlePause(message.arg1 == 1, message.arg2);
                break;

            case PLAYER_SENSOR:
                SensorController.dispatch(null, (JSONObject) message.obj);
                break;

            case PLAYER_MTU:
                applyMtu(message.arg1);
                break;

            case PLAYER_RESERVED:
                onReserved();
                break;

            case MEDIA_EVENT:
                onEventHandle(message.arg1, message.arg2, (AcsPlayer.AcsArgs) message.obj);
                break;
        }

        return true;
    }

    /**
     * Reports only for an admin slot or slot id 0, and only when all permissions are held. The
     * report runs on TaskExecutor rather than the player thread.
     */
    private void reportSlot() {
        final Slot slot = PlayerAdapter.getInstance().getSlot();
        if (slot.admin || slot.id == 0) {
            if (AcsSettings.getInstance().checkPermissionsAll()) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        HelperManager.report();
                    }
                });
            }
        }
    }

    /**
     * For video, the first ';'-separated field of msg is treated as a file path and given to
     * perfLogger. Nothing happens after handleTerminate has cleared perfLogger, and a null msg
     * throws and is caught.
     */
    private void handleLogFile(int category, final String msg) {
        try {
            if (category == CATEGORY_VIDEO && perfLogger != null) {
                String path = msg.split(";")[0];
                perfLogger.onFileReady(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON with an int "shown"; a positive value sends UI_SHOWN. A missing key or bad JSON
     * is caught and only printed.
     */
    private void handleShown(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int shown = json.getInt("shown");
            if (shown > 0) {
                sendToUi(Message.obtain(null, UI_SHOWN));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with data.id, data.uid and a Base64 data.text. The decoded bytes become a
     * String in the platform default charset, and any missing field drops the whole message.
     */
    private void dispatchMessage(String msg) {
        try {
            JSONObject obj = new JSONObject(msg);
            PlayerMessage message = new PlayerMessage();

            JSONObject data = obj.getJSONObject("data");
            message.id = data.getInt("id");
            message.uid = data.getString("uid");

            String text = data.getString("text");
            message.text = new String(Base64.decode(text, Base64.DEFAULT));

            if (playerCallback != null) {
                playerCallback.onMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportErrorRes(int code, int resId) {
        // The resource string is always non-null here, so nativeTranslate is bypassed.
        reportError(code, ContextHolder.get().getString(resId));
    }

    /**
     * Only the first error of a session is acted on: it is recorded, logged and flushed, passed to
     * the callback and the UI, then followed by terminate(false). Holding the instance lock keeps
     * the errorCode check and the terminate call in step with the other synchronized lifecycle
     * methods. Later errors only log a warning until the next launch.
     */
    private final void reportError(int code, String msg) {
        synchronized (this) {
            if (errorCode == 0) {
                errorCode = code;
                if (msg == null) {
                    // A null message is replaced by the native translation of the code.
                    msg = AcsConfigEx.nativeTranslate(code);
                }

                Log.info(TAG, "-- onError -- " + code + "," + msg);
                TraceLog.getInstance().log("-- onError -- " + code + "," + msg);
                TraceLog.getInstance().flush(code);

                if (playerCallback != null) {
                    playerCallback.onError(code, msg);
                }

                sendToUi(Message.obtain(null, UI_ERROR, code, 0, msg));
                terminate(false);
            } else {
                Log.warn(TAG, "ignore UI message: { code=" + code + " msg=" + msg + " }");
            }
        }
    }

    /**
     * Stores the profile only when the JSON has a "player" key. The raw msg is committed to prefs
     * under playerProfile, with commit writing synchronously, then forwarded to the UI.
     */
    private void savePlayerProfile(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            if (json.has("player")) {
                AcsSettings.getPrefs()
                        .edit()
                        .putString("playerProfile", msg)
                        .commit();

                sendToUi(Message.obtain(null, UI_PROFILE, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by setup; it receives capture callbacks through attachCallback plus the notices from
     * onRelease and requestPermission.
     */
    public PlayerObserver observer;


    /** ########## Player Callback -- MediaSource ########## */
    @Override
    public void onStart(int category) {
        // For video, input from the view is attached to the secondary session under the new
        // pipeline and to the primary one otherwise. Either way inputListener forwards it to
        // secondaryMedia.
        secondaryMedia.onStart(category);

        if (category == CATEGORY_VIDEO) {
            if (AcsSettings.getInstance().isNewPipeline()) {
                secondaryMedia.attachInput(category, inputListener);
            } else {
                primaryMedia.attachInput(category, inputListener);
            }
        }
    }

    @Override
    public final void onStop(int category) {
        primaryMedia.stopChannel(category);
    }

    @Override
    public void onRelease(int category) {
        // Video is unbound from whichever session holds the view under the current pipeline. Then,
        // for any category, the secondary channel is closed, stopped and reset, and the observer
        // is notified.
        if (category == CATEGORY_VIDEO) {
            if (AcsSettings.getInstance().isNewPipeline()) {
                secondaryMedia.unbind(category);
            } else {
                primaryMedia.unbind(category);
            }
        }
        secondaryMedia.close(category);
        secondaryMedia.stopChannel(category);
        secondaryMedia.reset(category);

        if (observer != null) {
            observer.onStateChanged(category);
        }
    }

    @Override
    public final void onEvent(int handle, int category, final AcsPlayer.AcsArgs args) {
        // The event is handled later on the player thread, so a clone of args is posted instead of
        // the caller's object. handler exists only after setup.
        AcsPlayer.AcsArgs copy = args.clone();
        handler.sendMessage(Message.obtain(null, MEDIA_EVENT, handle, category, copy));
    }

    /**
     * Consumes every key and touch event by returning true, after forwarding it to secondaryMedia.
     */
    public final TouchListener inputListener = new TouchListener() {
        @Override
        public boolean onKey(View v, KeyEvent e) {
            secondaryMedia.dispatchKey(v, e);
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            secondaryMedia.dispatchTouch(v, e);
            return true;
        }
    };

    @Override
    public final void onFormat(int category, final MediaInfo format) {
        // Writes the format into a fresh bundle for this category. When the core asks for a
        // refresh and the current video codec differs from lastCodec, the primary session for this
        // category is reset and given the new codec before start. Otherwise start reuses the
        // existing codec.
        final Bundle options = format.writeTo(category, new Bundle());

        if (AcsCore.shouldRefresh(category)) {
            int videoCodec = MediaSession.getVideoCodec();

            if (lastCodec != videoCodec) {
                primaryMedia.reset(category);
                primaryMedia.setCodec(lastCodec = videoCodec);
            }
        }

        primaryMedia.start(category, addPlaybackOptions(category, options));
    }

    @Override
    public final void onSample(int category, StreamSample sample) {
        // Each sample goes to the primary session first, then to the callback when one is set.
        primaryMedia.push(category, sample);
        if (playerCallback != null) {
            playerCallback.onSample(category, sample);
        }
    }

    @Override
    public void requestPermission(final int category, final JSONObject extras) {
        // With the permission held, the secondary session is reset, given the mic codec, tied to
        // the observer and started with record options built from extras.data; a missing data
        // object is caught. Without it, the callback requests the permission, a grant calls this
        // method again and a denial does nothing.
        if (category == CATEGORY_AUDIO) {
            if (AcsSettings.checkPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
                try {
                    Bundle options = MediaHelper.toBundle(extras.getJSONObject("data"), new Bundle());
                    secondaryMedia.reset(category);
                    secondaryMedia.setCodec(MediaSession.getMicCodec());
                    secondaryMedia.attachCallback(category, observer);
                    secondaryMedia.start(category, addRecordOptions(category, options));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (playerCallback != null) {
                playerCallback.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        StreamPlayer.this.requestPermission(category, extras);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, new String[]{"android.permission.RECORD_AUDIO"});
            }

        } else if (category == CATEGORY_VIDEO) {
            // Same flow for video with the CAMERA permission and the camera codec.
            if (AcsSettings.checkPermissions(new String[]{"android.permission.CAMERA"})) {
                try {
                    Bundle options = MediaHelper.toBundle(extras.getJSONObject("data"), new Bundle());
                    secondaryMedia.reset(category);
                    secondaryMedia.setCodec(MediaSession.getCameraCodec());
                    secondaryMedia.attachCallback(category, observer);
                    secondaryMedia.start(category, addRecordOptions(category, options));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Under the new pipeline the stored view becomes the camera preview once capture
                // has started.
                if (AcsSettings.getInstance().isNewPipeline() && boundView != null) {
                    secondaryMedia.bindPreview(boundView);
                }
            } else if (playerCallback != null) {
                playerCallback.requestPermissions(new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        StreamPlayer.this.requestPermission(category, extras);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, new String[]{"android.permission.CAMERA"});
            }
        }

        // Reached for every category and before any permission is granted, so a granted retry
        // notifies the observer a second time.
        if (observer != null) {
            observer.onMediaRequested(category);
        }
    }

    /**
     * Runs on the player thread for each MEDIA_EVENT. Error codes go to reportError, which acts
     * only once per launch. Other codes pass data to the UI, the helper, the callback or the media
     * sessions, and unlisted codes are ignored.
     */
    public void onEventHandle(int def, int category, AcsPlayer.AcsArgs args) {
        int code = args.code;
        switch (code) {
            // The video socket type may be toggled before the error is reported.
            case -999:
            case -988:
                selectSockType(category);
                reportError(args.code, null);
                break;

            case -996:
            case -995:
            case -994:
            case -993:
            case 2:
            case 17:
            case 1001:
            case 1003:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
                reportError(code, null);
                break;

            case -989:
                // The message is built as "value,msg".
                reportError(code, args.value + "," + args.msg);
                break;

            case 5:
                reportSlot();
                SensorController.start();
                break;

            case 6:
                // Here the reported code comes from args.value, not args.code.
                reportError(args.value, args.msg);
                break;

            // Event 9: the adapter's video format replaces mediaInfo only when differsFrom reports
            // a change, and the UI receives the new qmax as arg1.
            case 9: {
                MediaInfo format = PlayerAdapter.getInstance().getFormat(CATEGORY_VIDEO);
                Log.info(TAG, "[videoFormat][" + mediaInfo.describe(CATEGORY_VIDEO)
                        + "," + mediaInfo.qmax
                        + "][" + format.describe(CATEGORY_VIDEO) + "," + format.qmax + "]");

                if (format.differsFrom(CATEGORY_VIDEO, mediaInfo)) {
                    mediaInfo.copyFrom(CATEGORY_VIDEO, format);
                    AdapterSettings.applyFormat(mediaInfo);
                    sendToUi(Message.obtain(null, UI_FORMAT_CHANGED, mediaInfo.qmax, 0));
                }
                break;
            }
            // Event 10: the display format is always applied to AdapterSettings. Only while not
            // paused and with a positive orientation are orientation and qmax stored and the
            // primary session rotated when qmax changed; the log reads qmax >> 8 as rotation. The
            // callback gets the orientation under those conditions even when nothing changed.
            case 10: {
                MediaInfo format = PlayerAdapter.getInstance().getFormat(CATEGORY_VIDEO);
                AdapterSettings.applyFormat(format);

                Log.info(TAG, "[displayFormat][" + mediaInfo.orientation
                        + "," + mediaInfo.qmax
                        + "][" + format.orientation + "," + format.qmax + "]" +
                        " mPaused=" + paused);

                if(paused == false && format.orientation> 0) {

                    if (format.qmax != mediaInfo.qmax) {

                        Log.info(TAG, "orientation:" + mediaInfo.orientation + "->" + format.orientation
                                + ", rotation:" + (mediaInfo.qmax >> 8) + "->" + (format.qmax >> 8));

                        mediaInfo.orientation = format.orientation;
                        mediaInfo.qmax = format.qmax;
                        primaryMedia.setOrientation(format.frameOrientation, format.qmax);
                        sendToUi(Message.obtain(null, UI_FORMAT_CHANGED, mediaInfo.qmax, 0));
                    }

                    if (playerCallback != null) {
                        playerCallback.onOrientation(format.orientation);
                    }
                }
                break;
            }

            // Event 15, the first frame, starts sensors and resets extended input in addition to
            // notifying the callback and the MTU tester.
            case 15: {
                Log.info(TAG, "-- onFirstFrame --");
                if (playerCallback != null) {
                    playerCallback.onFirstFrame();
                }

                if (mtuTester != null) {
                    mtuTester.onFirstFrame();
                }

                SensorController.start();
                AcsInputEx.reset();
                break;
            }
            // These events pass args.msg to the StreamHelper created in setup.
            case 11:
            case 2106:
                helper.onEvent(args.msg);
                break;

            case 25:
                helper.onData(args.msg);
                break;

            case 13:
                Log.info(TAG, "-- onInitialized --");
                if (playerCallback != null) {
                    playerCallback.onInitialized();
                }
                break;

            // Event 14 stops and drops the MTU tester, so the next launch may create a new one,
            // and records terminateTime for the launch delay.
            case 14:
                if (mtuTester != null) {
                    mtuTester.stop();
                    mtuTester = null;
                }
                terminateTime = Clock.now();
                Log.info(TAG, "-- onTerminated --");
                if (playerCallback != null) {
                    playerCallback.onTerminated();
                }
                break;

            case 2001:
                savePlayerProfile(args.msg);
                break;

            case 2004:
                handleShown(args.msg);
                break;

            case 26:
                sendToUi(Message.obtain(null, UI_SEND_ROOM, args.msg));
                break;

            case 27:
                // Event 27 passes args.value to the primary session for this category.
                primaryMedia.setValue(category, args.value);
                break;

            case 28:
            case 30:
                sendToUi(Message.obtain(null, UI_HEARTBEAT, args.msg));
                break;

            case 2008:
                sendToUi(Message.obtain(null, UI_LOCAL_TEST, args.msg));
                break;

            case 29:
                handleLogFile(category, args.msg);
                break;
            case 18:
                // Resets the secondary session without a category, unlike the per-category resets
                // elsewhere.
                secondaryMedia.reset();
                break;

            case 31:
                primaryMedia.wake(CATEGORY_VIDEO);
                break;

            case 2102:
                dispatchMessage(args.msg);
                break;
        }
    }
}
