/*
 * Hosts the full-screen cloud streaming session: it binds a player fragment to the shared
 * CloudPlayer, shows a loading view until the stream reports ready, and then exposes a floating
 * control menu, a member list and optional profile and countdown overlays. Nearly all session
 * events arrive as Handler messages keyed by integer codes, and handleMessage turns them into UI
 * updates, callbacks or exit dialogs. Keys and motion events go to the gamepad handler first and
 * then to the remote player. Every exit path goes through exitActivity, which stops the client
 * before finish() plays the fade animation.
 */
package com.zallevan.client.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.notch.NotchScreenManager;
import com.zallevan.client.widget.AuthLayout;
import com.zallevan.client.widget.CloudAppLoadingView;
import com.zallevan.client.widget.HorizontalControlLayout;
import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.SlotManager;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.BSLog;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.ixdevia.client.playerextra.gamepad.GamepadHandler;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

/**
 * 播放UI页面，播放过程中的展示，控制，交互功能等
 */
public final class AcsPlayerActivity extends Activity implements Handler.Callback,
        View.OnClickListener, GamepadHandler.Callback {

    /**
     * Two back presses less than this many milliseconds apart leave the page while the stream is
     * not playing.
     */
    private static final long BACK_PRESS_EXIT_MIN_INTERVAL = 1500L;
    /**
     * The double-press hint toast is shown only when more than this many milliseconds have passed
     * since the last back press, so quick repeated presses do not stack toasts.
     */
    private static final long BACK_PRESS_HINT_MIN_INTERVAL = 2000L;
    private static final String TAG = "AcsPlayerActivity";

    public PlayerFragment playerFragment;

    public HorizontalControlLayout controlLayout;
    public View spaceView;
    public FrameLayout userListView;
    public LinearLayout userListContainer;
    public TextView exitButton;
    public TextView shareButton;
    public TextView profileInfoText;
    public TextView countdownText;
    public CloudAppLoadingView loadingView;

    /**
     * Created in onCreate before initViews because the loading view receives it there; it is
     * cleared in onDestroy, which also drops the pending one-second user-info retry.
     */
    public Handler handler;
    public AuthLayout authLayout;

    //上一次触发Back事件的UI时间点
    public long lastBackPressTime = 0L;
    /**
     * Once set, showExitDialog returns early, so a session shows at most one error or expiry
     * dialog through that path.
     */
    public TipDialog exitDialog;
    /**
     * The confirm-exit dialog; a new request dismisses the old one before building a replacement.
     */
    public TipDialog exitTipDialog;
    /**
     * Launch flag that gates showControlLayout; when false, the floating menu stays hidden even
     * after the server asks to show it.
     */
    public boolean showMenu;
    public boolean showProfile;
    /**
     * Starts at -1, which matches no Configuration orientation, so the first applyOrientation call
     * always positions the views.
     */
    public int orientation = -1;
    /**
     * Filled by loadUserInfo from SlotManager; it stays null or lacks a userId until the user data
     * is ready.
     */
    public Slot slot;
    public boolean fastLaunch = false;

    public LinearLayout loadingProgressContainer;
    public String packageName;
    public GamepadHandler gamePadHandler = null;


    /**
     * The order of steps matters: the handler must exist before initViews hands it to the loading
     * view, and initViews must finish before initOrientationAndUsers, because applyOrientation
     * moves controlLayout. The extras bundle is read without a null check, so callers go through
     * start(), which always attaches one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streamsdk_activity_acsplayer);

            NotchScreenManager.getInstance().setDisplayInNotch(this);
            final Bundle bundle = getIntent().getExtras();
            fastLaunch = bundle.getBoolean("fastLaunch", false);
            showMenu = bundle.getBoolean("show_menu", false);
            showProfile = bundle.getBoolean("show_profile", false);
            Log.info(TAG, "========mFastLaunch=====" + fastLaunch);
            BSLog.setup();
            handler = new Handler(this);
            Log.info(TAG, "AcsPlayerActivity onCreate ");
            initViews();
            initOrientationAndUsers();
            startLoading();
            packageName = bundle.getString("pkgName", "");
            // Built last, so a key or motion event that arrives before this line skips gamepad
            // handling because of the null checks in the dispatch methods.
            gamePadHandler = new GamepadHandler(ContextHolder.getContext(), packageName, this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops both queued session messages and the repeating loadUserInfo
        // retry from running against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadingView != null) {
            loadingView.onDetached();
        }
    }


    /**
     * While the stream plays, Back is sent to the remote device as a key event, so the page only
     * closes on Back when nothing is playing.
     */
    @Override
    public void onBackPressed() {
        final boolean playing = CloudAppClient.isPlaying();
        if (playing) {
            AcsInputEx.sendKeyEvent(KeyEvent.KEYCODE_BACK);
        } else {
            handleBackPress();
        }
    }


    /**
     * 点击
     *
     * @param v 触发点击操作的组件
     */
    @Override
    public void onClick(final View v) {
        // Both share buttons forward the same menu id to the host callback, and the callback is
        // optional, so clicks do nothing when none is registered.
        final int id = v.getId();
        final CloudAppClient.Callback cb = CloudAppClientInternal.getCallback();
        if (id == R.id.anchor_share || id == R.id.float_share) {
            if (cb != null) {
                cb.onMenuOnClick(this, 2000);
            }
        } else if (id == R.id.float_holdstreaming) {
            if (cb != null) {
                cb.onMenuOnClick(this, 2001);
            }
        } else if (id == R.id.float_root) {
            // The root request runs asynchronously. showToast hops to the UI thread, so the
            // listener may be called on any thread.
            CloudAppClient.root(
                    1, new IRequestListener() {
                        @Override
                        public void onError(final String s) {
                            Log.info(TAG, "onError " + s);
                            showToast(s);
                        }

                        @Override
                        public void onSuccess(final String s) {
                            Log.info(TAG, "onSuccess result " + s);
                            try {
                                final JSONObject jsonObject = new JSONObject(s);
                                final String code = jsonObject.optString("code");
                                final String msg = jsonObject.optString("message");
                                // A success toast appears only when the code is "1" or "200" and
                                // the data field is true; any other response passes silently, and
                                // a body that is not valid JSON shows "Root failed".
                                if ("1".equals(code) || "200".equals(code)) {
                                    final boolean data = jsonObject.optBoolean("data");
                                    if (data) {
                                        showToast(msg);
                                    }
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                showToast("Root failed");
                            }
                        }
                    });

        } else if (id == R.id.anchor_exit
                || id == R.id.audience_exit
                || id == R.id.float_quit) {
            requestExit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full-screen and keep-screen-on flags are set again on every resume, so they still
        // hold after returning from the background.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posting delays the immersive switch until after onResume returns, when the window is
        // active again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //启用沉浸式
                Utils.enterImmersiveMode(getWindow());
            }
        });
    }

    /**
     * Every call resets the configuration to Configuration defaults before returning, so system
     * settings such as font scale do not affect the strings, drawables and sizes this page loads.
     */
    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        final Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * 处理发来触发的消息， 指令，提示框等
     *
     * @param msg 消息体
     */
    @Override
    public boolean handleMessage(final Message msg) {
        // arg1 carries the error or state code for the termination case; other cases read their
        // data from obj.
        final int code = msg.arg1;
        Log.info(TAG, "==== handleMessage =====" + msg.what + " code is " + code);
        switch (msg.what) {

            case 11: {
                CloudAppClientInternal.onEnterRoomInfo(this, msg.obj.toString());
                return true;
            }

            // 内部状态: 退出页面
            case 1200: {
                Log.info(TAG, "MSGID_UI_EXIT");
                exitActivity(0);
                return true;
            }

            case 1217: {
                exitActivity(0);
                return true;
            }

            // A termination is held back instead of shown when retry is enabled and either the
            // last recorded code or this message's code is a retry code. Example: retry enabled,
            // last code not retryable, arg1 retryable gives flag 1, so the error is stored once as
            // pending, the player is marked not ready, and the method returns false without
            // notifying the host.
            case 1201:
                final String errorMessage = (String) msg.obj;
                final int retry = RetryHelper.getInstance().getLastCode();
                final int flag = RetryHelper.getInstance().isRetryCode(retry)
                        || RetryHelper.getInstance().isRetryCode(msg.arg1)
                        ? 1 : 0;
                final boolean b = RetryHelper.getInstance().isRetryEnabled()
                        ? 1 == flag
                        : false;
                Log.info(TAG, String.format("===handleTermination code is %s , message is %s" +
                                "== retrying is %s  setup state is %s ",
                        code, errorMessage, RetryHelper.getInstance().isRetrying(),
                        CloudPlayer.getInstance().isConnected()));
                if (b) {
                    // Only the first error during a retry is kept, so a later failure cannot
                    // overwrite the pending one.
                    if (!CloudPlayer.getInstance().hasPendingError()) {
                        final String errorMsg = !TextUtils.isEmpty(errorMessage)
                                ? String.valueOf(errorMessage) : "";
                        CloudPlayer.getInstance().setPendingError(code, errorMsg);
                        CloudPlayer.getInstance().setReady(false);
                    }

                    Log.info(TAG, String.format(" retrying , no handle "));
                    return false;
                }
                // The host is notified of the termination before the empty-message check, so it
                // hears about every non-retried termination even when no dialog follows.
                CloudAppClientInternal.notifyTermination(code, errorMessage);
                Log.info(TAG, "MSGID_UI_TERMINATE" + msg.obj);
                if (TextUtils.isEmpty(errorMessage)) {
                    Log.info(TAG, "errorMessage is null" + msg.obj);
                    return false;
                }
                loadingView.onError(errorMessage);
                // Dialog code -1 makes its confirm button call exitActivity, which stops the
                // client before the page closes.
                showErrorDialog(errorMessage);
                return true;

            case 5:
            case 32:
            case 1202:
                loadingView.finishLoading();
                return true;

            case 1209:
                //slots信息
                Log.info("MSGID_UI_SLOTS_INFO", "" + msg.obj);
                // obj must be a JSONObject here; the restored lists from restoreSlotsInfo and
                // these live updates both go through authLayout.
                authLayout.addUsers((JSONObject) msg.obj);
                return true;

            case 5014: {
                Log.info(TAG, "waiting reconnect");
                return true;
            }

            case 1210:
                Log.info("MSGID_UI_ORIENTATION", "" + msg.arg1);
                applyOrientation(msg.arg1);
                return true;

            // obj is a boxed long remaining time; the host callback is told first, then the
            // countdown text is shown with the time formatted into an HTML string resource.
            case 5012: {
                final long time = (long) msg.obj;
                CloudAppClientInternal.onRemainingTime(this, time);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(Html.fromHtml(
                        String.format(getString(R.string.streamsdk_ui_expired_time_text), Utils.formatTime(time))));
                return true;
            }

            case 5013: {
                showControlLayout();
                return true;
            }

            // The null check covers a message that arrives before initViews has found the
            // countdown view.
            case 5009: {
                if (null != countdownText) {
                    countdownText.setVisibility(View.GONE);
                }
                return true;
            }

            case 1208: {
                CloudAppClientInternal.parseVideoResolution(msg.obj.toString());
                return true;
            }
            case 10003: {
                try {
                    // Only requests whose from.permissions.control equals 1 trigger rightsAudit
                    // with the sender's token; if "from" or "permissions" is missing, the
                    // resulting exception is caught and only printed.
                    final JSONObject jo = new JSONObject((String) msg.obj);
                    final JSONObject from = jo.optJSONObject("from");
                    final String visitorId = from.optString("token");
                    final JSONObject permissions = from.optJSONObject("permissions");
                    final int isAuditor = permissions.optInt("control");
                    if (isAuditor == 1) {
                        CloudAppClient.rightsAudit("control", visitorId, 1, "AUDITOR");
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            case 1206: {
                final String info = (String) msg.obj;
                // The raw string is stored through updateProfileInfo, while the parsed JSON is
                // shown in both the overlay text and the control menu.
                final JSONObject jsonObject = CloudAppClientInternal.parseProfileInfo(info);
                CloudAppClientInternal.updateProfileInfo(info);
                profileInfoText.setText(jsonObject.toString());
                controlLayout.setProfile(jsonObject.toString());
                return true;
            }
            // Unlike the error dialog, confirming this one calls finish() and passes this code to
            // notifyTermination instead of calling exitActivity.
            case 5021006: {
                showExitDialog(5021006, getResources().getString(R.string.streamsdk_ui_expired_end));
                return true;
            }
            default:
                break;
        }
        // Unknown message codes are still reported as handled.
        return true;
    }

    /**
     * 点击按键触发
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Back and volume keys go through the normal activity dispatch, so Back reaches
        // onBackPressed, but false is returned for them whatever that dispatch did.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            super.dispatchKeyEvent(event);
            return false;
        }

        final View currentFocus = getCurrentFocus();

        // The gamepad handler sees every other key first; if it consumes the event, neither the
        // player nor the focused view receives it.
        if (gamePadHandler != null && gamePadHandler.dispatchKeyEvent(event)) {
            return true;
        }

        // With no focused view, the key goes to the player fragment and is always reported
        // consumed; with a focused view, such as an open dialog, normal dispatch applies.
        if (currentFocus == null) {
            return dispatchKeyToPlayer(event);
        }
        return super.dispatchKeyEvent(event);
    }



    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (gamePadHandler != null && gamePadHandler.dispatchGenericMotionEvent(event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }



    /**
     * Every exit path, including exitActivity and the expiry dialog, ends here, so the fade
     * transition always plays.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.streamsdk_fade_in, R.anim.streamsdk_fade_out);
    }

    /**
     * Raw gamepad input packets from GamepadHandler are passed unchanged to the SDK input channel.
     */
    @Override
    public void onInputEvent(final byte[] event, final int size) {
        AcsInputEx.sendInputEvent(event, size);
    }

    /**
     * This is also the retry entry point of loadUserInfo; running applyOrientation again is
     * harmless because an unchanged orientation returns early.
     */
    private void initOrientationAndUsers() {
        final int orientation = CloudPlayer.getInstance().getConfiguration().orientation;
        applyOrientation(orientation);
        loadUserInfo();
    }

    /**
     * Safe to call from network callbacks because the toast is created on the UI thread.
     */
    private void showToast(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showControlLayout() {
        if (!showMenu) {
            return;
        }
        controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化所有组件
     */
    private void initViews() {
        controlLayout = (HorizontalControlLayout) findViewById(R.id.menu_control_container);
        spaceView = findViewById(R.id.space_view);
        countdownText = (TextView) findViewById(R.id.time_countdown);
        // A tap on the empty area first collapses an expanded control menu and consumes that
        // touch; otherwise the touch passes through.
        spaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (controlLayout.isExpanded()) {
                    controlLayout.collapse();
                    return true;
                }
                return false;
            }
        });

        // create player fragment and binding
        playerFragment = (PlayerFragment) getFragmentManager().findFragmentById(R.id.fragment_player);
        // The fragment renders the shared CloudPlayer instance and uses this activity as its
        // callback; its pause and resume only flip the global paused flag in Utils.
        playerFragment.bindPlayer(CloudPlayer.getInstance());
        playerFragment.setCallback(this);
        playerFragment.setFragmentListener(new PlayerFragment.FragmentListener() {
            @Override
            public void onPause() {
                Utils.setPlayerPaused(true);
            }

            @Override
            public void onResume() {
                Utils.setPlayerPaused(false);
            }
        });

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.show(playerFragment).commit();

        authLayout = (AuthLayout) findViewById(R.id.user_list_portrait);
        // Inflated with no parent; authLayout.setup receives its list container later in
        // loadUserInfo.
        userListView = (FrameLayout) View.inflate(this, R.layout.streamsdk_view_user_list, null);
        userListContainer = (LinearLayout) userListView.findViewById(R.id.user_list);
        loadingView = (CloudAppLoadingView) findViewById(R.id.loading_container);
        loadingView.setFastLaunch(fastLaunch);
        Log.info(TAG, " ======setHandler===== ");
        // The loading view posts its messages through this handler, which is why onCreate creates
        // the handler before calling initViews.
        loadingView.setHandler(handler);
        loadingProgressContainer = (LinearLayout)
                findViewById(R.id.loading_progress_text_container);
        //建立个信息展示组件
        profileInfoText = (TextView) findViewById(R.id.profile_info);
        profileInfoText.setVisibility(showProfile ?
                View.VISIBLE : View.GONE);
        NotchScreenManager.getInstance().adjustDrawRect(profileInfoText);
    }


    private void loadUserInfo() {
        // The slot field is assigned inside the log call, so the check below tests the value just
        // fetched.
        Log.info(TAG, String.format(" userinfo = %s begin ", slot = SlotManager.getInstance().getCurrentSlot()));
        // Once a slot with a non-empty userId exists, the member list is set up, the stored lists
        // restored and the buttons wired; these steps run only once, on the first successful
        // attempt.
        if (slot != null && !TextUtils.isEmpty(slot.userId)) {

            Log.info(TAG, String.format(" userinfo = %s end ", slot));
            authLayout.setup(handler, userListContainer, slot, null);
            restoreSlotsInfo();
            bindViews();
            return;
        }

        //用户信息未就绪，稍后重试
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initOrientationAndUsers();
            }
        }, 1000L);
    }

    /**
     * Click listeners are attached only after user info is ready, so the menu and exit buttons do
     * nothing before then.
     */
    private void bindViews() {
        shareButton = (TextView) findViewById(R.id.anchor_share);
        exitButton = (TextView) findViewById(R.id.anchor_exit);
        shareButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        for (int id : new int[]{R.id.float_share, R.id.float_holdstreaming, R.id.float_root, R.id.float_quit, R.id.audience_exit}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 恢复用户成员列表
     */
    private void restoreSlotsInfo() {
        final SharedPreferences preferences = AcsSdk.getPreferences();
        //AuthLayout 展示主播信息列表
        String slotsInfo = preferences.getString("slots_info", "");
        String slotsInfoOld = preferences.getString("slots_info_old", "");
        // Returns only when both stored lists are empty; one non-empty value is enough to
        // continue.
        if (TextUtils.isEmpty(slotsInfo) && TextUtils.isEmpty(slotsInfoOld)) {
            return;
        }
        try {
            // Stored values are Base64-encoded JSON. If decoding or parsing fails, the variable
            // keeps its raw text, and the later JSONObject call on it throws inside its own try,
            // so that list is skipped.
            slotsInfo = new JSONObject(new String(Base64.decode(slotsInfo.getBytes(), Base64.DEFAULT))).toString();
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        try {
            slotsInfoOld = new JSONObject(new String(Base64.decode(slotsInfoOld.getBytes(), Base64.DEFAULT))).toString();
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        Log.info(TAG, "AuthLayout slotsInfo == " + slotsInfo);
        Log.info(TAG, "AuthLayout slotsInfoOld == " + slotsInfoOld);

        try {
            if (!TextUtils.isEmpty(slotsInfo)) {
                Log.info(TAG, "AuthLayout slotsInfo  addUsers");
                authLayout.addUsers(new JSONObject(slotsInfo));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(slotsInfoOld)) {
                Log.info(TAG, "AuthLayout slotsInfoOld  addUsersOld");
                authLayout.addUsersOld(new JSONObject(slotsInfoOld));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void applyOrientation(final int orientation) {
        if (orientation == this.orientation) {
            return;
        }
        this.orientation = orientation;
        Log.info(TAG, "mOrientation == " + this.orientation);

        // The loading progress text is hidden in portrait and shown in every other orientation.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (null != loadingProgressContainer) {
                loadingProgressContainer.setVisibility(View.GONE);
            }
        } else {
            if (null != loadingProgressContainer) {
                loadingProgressContainer.setVisibility(View.VISIBLE);
            }
        }

        // The menu is centred vertically by subtracting half the menu drawable's height from half
        // the screen height, using integer division; for a 1080 px screen and a 120 px drawable, Y
        // is 540 - 60 = 480. Shifting X left by 20dp leaves part of the menu off the left edge.
        controlLayout.setY(Utils.getScreenHeight(this) / 2 -
                getResources().getDrawable(R.drawable.streamsdk_float_menu_control).
                        getIntrinsicHeight() / 2);
        controlLayout.setX(-Utils.dp2px(this, 20));
    }

    private void startLoading() {
        loadingView.startLoading();
    }

    private void handleBackPress() {
        // Example: the first press sees lastBackPressTime 0, so it shows the hint and records the
        // time. A press 1000 ms later exits. A press 1700 ms later neither exits nor shows the
        // hint, but it resets the timer.
        final long nowTime = System.currentTimeMillis();
        if (lastBackPressTime > 0L
                && nowTime - lastBackPressTime < BACK_PRESS_EXIT_MIN_INTERVAL) {
            exitActivity(0);
            return;
        }

        if (nowTime - lastBackPressTime > BACK_PRESS_HINT_MIN_INTERVAL) {
            Toast.makeText(this, getResources().getString(R.string.double_click2exit),
                    Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = nowTime;
    }

    private boolean dispatchKeyToPlayer(final KeyEvent event) {
        playerFragment.dispatchKeyEvent(event);
        return true;
    }

    private void requestExit() {
        showExitTipDialog(null);
    }

    /**
     * The code argument is ignored; every caller gets the same client stop followed by finish().
     */
    private void exitActivity(final int code) {
        CloudAppClient.stop();
        finish();
    }

    private void showErrorDialog(final String errorMsg) {
        showExitDialog(-1, errorMsg);
    }

    /**
     * The dialog cannot be cancelled, so the user must confirm, and confirming always leaves the
     * page. Nothing is shown once the activity is finishing or destroyed.
     */
    private void showExitDialog(final int code, final String message) {
        if (exitDialog != null) {
            Log.warn(TAG, "Already pop exit dialog!");
            return;
        }

        if (isFinishing() || isDestroyed()) {
            Log.warn(TAG, "Activity is not active, no handle");
            return;
        }

        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setPositiveText(getResources().getString(R.string.streamsdk_dialog_know));
        builder.setOnConfirmListener(new TipDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                if (-1 == code) {
                    exitActivity(0);
                } else {
                    finish();
                    CloudAppClientInternal.notifyTermination(code, message);
                }
            }
        });
        builder.setMessage(message);
        builder.setCancelable(false);
        exitDialog = builder.build();
        exitDialog.show();
    }

    /**
     * A null or empty message falls back to the default exit prompt; the dialog is built for the
     * current orientation.
     */
    private void showExitTipDialog(String messageStr) {
        if (null != exitTipDialog) {
            exitTipDialog.dismiss();
        }
        String title = getResources().getString(R.string.streamsdk_dialog_title);
        String exitTip = getResources().getString(R.string.streamsdk_dialog_exit_tip);
        String message = TextUtils.isEmpty(messageStr) ? exitTip : messageStr;
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setIcon(R.drawable.streamsdk_ic_bell_white)
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(getResources().getString(R.string.streamsdk_dialog_cancel))
                .setPositiveText(getResources().getString(R.string.streamsdk_dialog_confirm))
                .setOnConfirmListener(new TipDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        exitActivity(0);
                    }
                })
                .setOrientation(orientation);
        exitTipDialog = builder.build();
        exitTipDialog.show();
    }

    /**
     * Uses the application context from ContextHolder, so FLAG_ACTIVITY_NEW_TASK is needed to
     * start an activity from outside an activity context. The bundle should carry pkgName and the
     * display flags that onCreate reads.
     */
    public static void start(final Bundle bundle) {
        final Context context = ContextHolder.getContext();
        final Intent intent = new Intent(context, AcsPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
