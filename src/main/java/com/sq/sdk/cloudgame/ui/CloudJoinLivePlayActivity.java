/*
 * Runs a cloud-play session screen with live-room extras: a streamed player fragment, a loading
 * view, a control panel, chat lists, a danmaku overlay and a share QR dialog. onCreate reads
 * pkgName, method, hangUpTime and orientation from the intent extras, builds the views, binds the
 * player fragment and starts the loading animation. onResume registers this activity as the
 * CloudAppClient callback and, once per instance, calls join or start after one second. Client
 * callbacks such as onSuccess, onFailure and onTerminated update the UI and report to the
 * StartConfig listener through sendLaunchCallback. A Handler bound to this activity shows and
 * hides the fullscreen bottom bar.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.widget.CloudAppLoadingView;
import com.king.zxing.util.CodeUtils;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.live.LiveAvatarAdapter;
import com.sq.sdk.cloudgame.live.LiveImMessageAdapter;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;
import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import com.sq.sdk.cloudgame.ui.input.RightIconEditText;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.g;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the client callback so the cloud session reports its events here, and
 * Handler.Callback so messages sent to its own handler arrive in handleMessage.
 */
public class CloudJoinLivePlayActivity extends Activity implements CloudAppClient.Callback, Handler.Callback, View.OnClickListener {

    /**
     * Package name from the "pkgName" extra; it becomes the p parameter of the share link.
     */
    public String pkgName;
    /**
     * From the "method" extra; "join" makes onResume join a session, any other value starts one.
     * It must be non-null, because a switch on a null String throws.
     */
    public String method;
    /**
     * Whole extras bundle of the launching intent; passed as is to join/start and reported as the
     * bundle of the launch-success callback.
     */
    public Bundle extras;
    public FrameLayout videoContainer;
    public CloudAppLoadingView loadingView;
    public AbsControlPanel controlPanel;
    /**
     * Not changed in the shown code; initViews forwards it to the loading view.
     */
    public boolean fastLaunch = false;
    /**
     * One slot shared by the exit confirmation and the failure dialog; each path checks isShowing
     * before replacing it, so they do not stack.
     */
    public CloudPlayerDialog exitDialog;
    /**
     * Created in onCreate with this activity as callback; onDestroy clears its pending work and
     * sets it to null.
     */
    public Handler handler;
    //请求方向
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Changed only by orientationClickListener; it starts false, so the first click requests
     * landscape.
     */
    public boolean landscape;
    /**
     * From the "hangUpTime" extra, 0 when absent; given to setKeepingTime when hold-streaming is
     * clicked with multiplexing on.
     */
    public int hangUpTime;
    public TphdControlBar tphdBar;
    public PlayerFragment playerFragment;
    /**
     * Lets onResume schedule join/start only once per activity instance instead of on every
     * resume.
     */
    private boolean sessionLaunched;

    // live
    public RecyclerView imMessageList;
    public RecyclerView consumerAvatarList;
    public LiveImMessageAdapter messageAdapter;
    public LiveAvatarAdapter avatarAdapter;

    public RightIconEditText inputText;
    public RightIconEditText inputTextFullscreen;
    public ViewGroup bottomBar;
    public ImageView expandButton;
    public ImageView expandButtonFullscreen;
    public RecyclerView imMessageListFullscreen;
    public TextView msgSwitchView;
    //弹幕
    public DanmakuHolder danmakuHolder;
    //弹幕是否可见
    public boolean danmakuVisible;

    /**
     * Shared by both expand buttons: flips landscape, requests the matching orientation and relays
     * out; the half-screen expand button is hidden in landscape and shown again in portrait.
     */
    public View.OnClickListener orientationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i("CloudJoinLivePlayActivity" ,"clicked ");
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                landscape = false;
                applyOrientationLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                expandButton.setVisibility(View.VISIBLE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                landscape = true;
                applyOrientationLayout(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                expandButton.setVisibility(View.GONE);
            }
        }
    };

    // 停止云游戏并关闭页面
    public static void exitPlay(CloudJoinLivePlayActivity activity, int code) {
        // Stops the cloud session through the client before closing the screen, so the remote
        // session ends too.
        CloudAppClient.stop();
        activity.finish();
    }

    /**
     * Finds the fragment declared in the layout, so setContentView must have run first, then hands
     * it to the client and shows it. onResume later passes this same fragment to join/start.
     */
    public final void bindPlayerFragment() {
        playerFragment = (PlayerFragment) getFragmentManager().findFragmentById(R.id.cloud_player_fragment_player);
        CloudAppClient.bindFragment(playerFragment, null);
        getFragmentManager().beginTransaction().show(playerFragment).commit();
    }

    /**
     * Must run after initViews, because it uses the lists, input fields and buttons that
     * initDanmakuViews looks up.
     */
    public final void initLiveViews() {
        consumerAvatarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        avatarAdapter = new LiveAvatarAdapter(this);
        consumerAvatarList.setAdapter(avatarAdapter);

        imMessageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        imMessageListFullscreen.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Seeds the chat with one welcome entry; one adapter backs both the half-screen and the
        // fullscreen lists, so both show the same messages.
        List<LiveImMsgBean> msgBeans = new ArrayList<>(1);
        LiveImMsgBean msgBean = new LiveImMsgBean();
        msgBean.setMsgImageResId(R.mipmap.unisdk_ic_live_heart);
        msgBean.setMessage("欢迎加入一起玩! Enjoy the game together!");
        msgBeans.add(msgBean);
        messageAdapter = new LiveImMessageAdapter(this, msgBeans);
        imMessageList.setAdapter(messageAdapter);
        imMessageListFullscreen.setAdapter(messageAdapter);
        // The welcome text is also queued into the holder's messages list for the danmaku overlay.
        if (null != danmakuHolder) {
            danmakuHolder.messages.add(msgBean.getMessage());
        }

        inputText.setSingleLine(true);
        // Single-line field with a send action and no fullscreen IME; each listener gets its own
        // field, so each field sends its own text.
        inputText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        inputText.setOnEditorActionListener(new ImSendActionListener(this, inputText));

        inputTextFullscreen.setSingleLine(true);
        inputTextFullscreen.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        inputTextFullscreen.setOnEditorActionListener(new ImSendActionListener(this, inputTextFullscreen));

        expandButton.setOnClickListener(orientationClickListener);
        expandButtonFullscreen.setOnClickListener(orientationClickListener);
    }

    /**
     * Resizes the video container and swaps the half-screen and fullscreen live panels. Portrait
     * sets a 210dp height through Utils.dip2px, shows the half-screen panel and gives message
     * items their bubble background. Any other value, landscape included, takes the fullscreen
     * branch: full height, transparent items, danmaku view shown.
     */
    public final void applyOrientationLayout(int orientation) {
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
            layoutParams.height = Utils.dip2px(this, 210);
            findViewById(R.id.sq_cloudplay_live_halfscreen).setVisibility(View.VISIBLE);
            findViewById(R.id.sq_cloudplay_live_fullscreen).setVisibility(View.GONE);
            // 切换小屏的时候打开背景框
            if (null != messageAdapter) {
                if (R.drawable.unisdk_live_im_message_item_bg == 0) {
                    messageAdapter.backgroundId = android.R.color.transparent;
                } else {
                    messageAdapter.backgroundId = R.drawable.unisdk_live_im_message_item_bg;
                }
            }
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            findViewById(R.id.sq_cloudplay_live_halfscreen).setVisibility(View.GONE);
            findViewById(R.id.sq_cloudplay_live_fullscreen).setVisibility(View.VISIBLE);
            // 进入全屏，不显示消息背景
            if (null != messageAdapter) {
                messageAdapter.backgroundId = android.R.color.transparent;
            }
            if (null != danmakuHolder && null != danmakuHolder.danmakuView) {
                danmakuHolder.danmakuView.setVisibility(View.VISIBLE);
            }
            if (null != handler) {
                // Shows the bottom bar now and queues a hide message for handleMessage 5000 ms
                // later.
                handler.sendEmptyMessage(MSG_SHOW_CHAT_AND_INPUT);
                // 5秒钟后隐藏
                handler.sendEmptyMessageDelayed(MSG_HIDE_CHAT_AND_INPUT, 5 * 1000);
            }
        }
        // Setting the params again is what makes the new height take effect.
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Builds a share link from the session share code, the package name and the StartConfig key
     * and token, shows it as a QR code in a centered transparent dialog and lets the user copy it.
     * Returns without a dialog when no StartConfig is set.
     */
    public final void showShareQrCode(final Context context) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null) {
            return;
        }
        String code = CloudAppClient.share();
        String pkg = pkgName;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The four placeholders after the base address fill, in order, s with the share code, p
        // with the package, k with uKey and t with uToken.
        final String shareLink = String.format("%ss=%s&p=%s&k=%s&t=%s", "https://share.example/fastcloud_h5/game.html?sqcloudsample://open/params?", code, pkg, startConfig.getuKey(), startConfig.getuToken());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
        final Dialog dialog = new Dialog(context, R.style.AcsDialog);
        View root = View.inflate(context, R.layout.unisdk_view_qrcode, null);
        dialog.setContentView(root);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setFlags(8, 8);

        ImageView closeButton = root.findViewById(R.id.close);
        ImageView qrcodeImage = root.findViewById(R.id.sq_qr_code);
        TextView shareLinkTv = root.findViewById(R.id.sq_copy_address);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Encodes the same shareLink that the copy action puts on the clipboard, at size 300.
        qrcodeImage.setImageBitmap(CodeUtils.createQRCode(shareLink, 300));
        shareLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the link under a localized label fetched through HotFixHandler, then
                // confirms with a short toast.
                ClipboardManager clipboard = (ClipboardManager) CloudJoinLivePlayActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_share_link), shareLink);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_share_link_copied), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Packs action, status, message and bundle into a JSON object and sends its string form to the
     * StartConfig listener with code 200. It returns silently with no config or listener, and a
     * JSONException is only printed. Example: onSuccess sends action "onLaunchSuccess", status 0,
     * message "start success".
     */
    public final void sendLaunchCallback(String action, int status, String message, Bundle bundle) {
        try {
            StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (null == config || null == config.getListener()) {
                return;
            }
            JSONObject callback = new JSONObject();
            callback.put("action", action);
            callback.put("status", status);
            callback.put("message", message);
            callback.put("bundle", bundle);
            if (null != config.getListener()) {
                config.getListener().onMessage(200, callback.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the player-area views and gives the loading view the fast-launch flag and the
     * handler, so the handler must exist first, as onCreate ensures. The room-user bar is set not
     * to show avatars.
     */
    public final void initViews() {
        videoContainer = findViewById(R.id.sq_cloudplay_video_container);
        loadingView = findViewById(R.id.cloud_player_loading_container);
        loadingView.setFastLaunch(fastLaunch);
        loadingView.setHandler(handler);
        controlPanel = findViewById(R.id.cloud_player_control_bar);
        LinearLayout progressTextContainer = findViewById(R.id.loading_progress_text_container);
        tphdBar = findViewById(R.id.cloud_player_tphd_ctrl_bar);
        tphdBar.setIsShowUserAvatar(false);

        // 弹幕
        initDanmakuViews();
    }

    /**
     * Looks up the chat lists and bottom-bar widgets, creates the danmaku holder if absent and
     * prepares the danmaku view with the holder's parser and a new DanmakuContext. An existing
     * holder is kept, but its view and context are replaced.
     */
    public final void initDanmakuViews() {
        imMessageList = findViewById(R.id.sq_live_im_message_list);
        imMessageListFullscreen = findViewById(R.id.sq_live_im_message_list_fullscreen);
        consumerAvatarList = findViewById(R.id.sq_live_im_consumer_avatar_list);

        if (null == danmakuHolder) {
            danmakuHolder = new DanmakuHolder();
        }
        danmakuHolder.danmakuView = findViewById(R.id.sq_live_im_message_danmaku_view);
        // The draw callback and click listener both get the holder, so they see the same state
        // that onPause, onResume and onDestroy change.
        danmakuHolder.danmakuView.setCallback(new DanmakuDrawCallback(danmakuHolder));
        danmakuHolder.danmakuContext = new DanmakuContext();
        // 准备弹幕
        DanmakuView danmakuView = danmakuHolder.danmakuView;
        danmakuView.hy_e = true;
        danmakuView.xq_d(danmakuHolder.parser, danmakuHolder.danmakuContext);
        danmakuHolder.danmakuView.setOnClickListener(new DanmakuClickListener(danmakuHolder));

        // 底部消息框
        bottomBar = findViewById(R.id.sq_live_im_bottom_bar_fullscreen);
        inputText = findViewById(R.id.sq_live_im_input_text);
        inputTextFullscreen = findViewById(R.id.sq_live_im_input_text_fullscreen);
        expandButton = findViewById(R.id.sq_live_im_expend_btn);
        expandButtonFullscreen = findViewById(R.id.sq_live_im_expend_btn_fullscreen);
        // Final so the switch listener below can capture it.
        final FrameLayout fullscreenMsgContainer = findViewById(R.id.sq_live_im_message_list_container_fullscreen);

        msgSwitchView = findViewById(R.id.sq_live_im_msg_switch_fullscreen);
        // Flips danmakuVisible and applies it to both the fullscreen message container and the
        // danmaku view, swapping the switch icon to match.
        msgSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换状态
                danmakuVisible = !danmakuVisible;
                // 切换聊天框显示
                if (danmakuVisible) {
                    fullscreenMsgContainer.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.unisdk_shape_circle_white);
                } else {
                    fullscreenMsgContainer.setVisibility(View.GONE);
                    view.setBackgroundResource(R.mipmap.unisdk_ic_damu_msg_disable);
                }
                // 切换弹幕显示
                if (null != danmakuHolder) {
                    if (danmakuVisible) {
                        if (null != danmakuHolder.danmakuView) {
                            danmakuHolder.danmakuView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != danmakuHolder.danmakuView) {
                            danmakuHolder.danmakuView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    //非返回键事件同时分发给播放器
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() != KeyEvent.KEYCODE_BACK){
            playerFragment.dispatchKeyEvent(event);
        }
        // The event still goes through normal dispatch afterwards, so back reaches onBackPressed.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        Log.d("CloudJoinLivePlayActivity", "finish");
    }

    @Override
    public Resources getResources() {
        // Each call resets the Resources configuration to Configuration defaults before returning
        // it, so the screen is laid out with default configuration values rather than the current
        // system ones.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Message codes for handleMessage: hide and show the fullscreen bottom bar.
     */
    private static final int MSG_HIDE_CHAT_AND_INPUT = 90001;
    private static final int MSG_SHOW_CHAT_AND_INPUT = 90002;

    @Override
    public boolean handleMessage(Message msg) {
        if (null == msg) {
            return false;
        }
        int errCode = msg.arg1;
        Log.i("CloudJoinLivePlayActivity", "==== handleMessage ====="  + msg.what + " code is " + errCode);
        switch (msg.what) {
            case MSG_HIDE_CHAT_AND_INPUT:
                if (null != bottomBar) {
                    bottomBar.setVisibility(View.GONE);
                }
                break;
            case MSG_SHOW_CHAT_AND_INPUT:
                if (null != bottomBar) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAcquireCtrl(String account) {

    }

    @Override
    public void onActionMessage(String action) {
        Log.d("CloudJoinLivePlayActivity", "onActionMessage   " + action);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 238 is read, and its "SCAN_RESULT" extra is
        // only logged.
        if (android.app.Activity.RESULT_OK == resultCode
                && requestCode == 238) {
            //获取扫描结果
            String content = data.getStringExtra("SCAN_RESULT");
            Log.d("CloudJoinLivePlayActivity", "result ==" + content);
        }
    }

    @Override
    public void onApkInstallFailed(String apkPath, String packageName) {

    }

    @Override
    public void onApkInstalled(String pkgName) {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the client reports a session playing; leaving then goes through
        // the control panel's exit button.
        if (!CloudAppClient.isPlaying()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (controlPanel != null) {
            controlPanel.notifyViewClicked(v);
        }

        if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_exit) {
            Log.d("CloudJoinLivePlayActivity", "click exit");
            onExitConfirm();
        }
        else if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming) {
            Log.d("CloudJoinLivePlayActivity", "click holdStreaming");
            if(exitDialog != null) {
                exitDialog.dismiss();
            }
            // With multiplexing on, the client is told to keep the session for hangUpTime; in both
            // cases the activity finishes without stopping the client.
            if(((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()){
                CloudAppClient.setKeepingTime(hangUpTime);
            }
            finish();
        }
        else if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_showrtt) {
            Log.d("CloudJoinLivePlayActivity", "click show rtt");
        }
        else if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_desktop) {
            Log.d("CloudJoinLivePlayActivity", "click back desktop");
            CloudAppClient.sendKeyHomeEvent();
        }
        else if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename) {
            Log.d("CloudJoinLivePlayActivity", "click modify device name");
        }
        else if (v.getId() == R.id.sq_cloudplay_ctrl_panel_btn_samescreen) {
            Log.d("CloudJoinLivePlayActivity", "click same screen");
            showShareQrCode(v.getContext());
        }
        else if (null != controlPanel && controlPanel.getFloatButton().equals(v)) {
            Log.d("CloudJoinLivePlayActivity", "click the float button show/hide " + controlPanel.mIsExpand.get());
            // 根据浮标状态切换底部消息框
            if (controlPanel.mIsExpand.get()) {
                if (null != bottomBar) {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                if (null != bottomBar) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("CloudJoinLivePlayActivity" ,"onConfigurationChanged " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectedSuccess() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs intent extras, since getExtras is used directly; the orientation extra defaults to
        // portrait. Order matters: handler before initViews, views before bindClickListeners and
        // initLiveViews, fragment bound before onResume launches the session.
        super.onCreate(savedInstanceState);
        Log.d("CloudJoinLivePlayActivity", "onCreate");
        setContentView(R.layout.unisdk_activity_cloud_live_player);
        extras = getIntent().getExtras();
        pkgName = extras.getString("pkgName");
        method = getIntent().getStringExtra("method");
        hangUpTime = extras.getInt("hangUpTime");
        String userId =extras.getString("userId");

        setRequestedOrientation(extras.getInt("orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        handler = new Handler(this);
        initViews();
        controlPanel.bindClickListeners(((CloudSdk) CloudSdk.getInstance()).getStartConfig(), this);

        // 初始化直播相关界面
        initLiveViews();

        bindPlayerFragment();
        loadingView.startLoading();
    }


    @Override
    public void onDestroy() {
        // Clears the holder's running flag and releases the danmaku view, unregisters from
        // EventBus, drops all pending handler work (including a join/start that has not yet run)
        // and detaches the loading view.
        super.onDestroy();
        Log.d("CloudJoinLivePlayActivity", "onDestroy");
        // 释放弹幕
        if (null != danmakuHolder) {
            danmakuHolder.running = false;
            DanmakuView danmakuView = danmakuHolder.danmakuView;
            if (danmakuView != null) {
                danmakuView.xq_f();
                danmakuHolder.danmakuView = null;
            }
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadingView != null) {
            loadingView.onDetached();
        }
    }

    @Override
    public void onExitConfirm() {
        // Builds a new confirmation only when no dialog exists or the current one is not showing,
        // so repeated taps do not stack dialogs.
        if (null == exitDialog || null != exitDialog && !exitDialog.isShowing()) {
            exitDialog = new CloudPlayerDialog.Builder(this)
                    .content("确定要退出吗？")
                    .cancel("点错了")
                    .cancelListener(new ExitCancelListener(this))
                    .confirm("确定")
                    .confirmListener(new ExitConfirmListener(this))
                    .orientation(orientation).build();
            exitDialog.show();
        }
    }

    @Override
    public void onExpiredTick(Activity activity, long expiredTime) {

    }

    @Override
    public void onExtMessageReceived(Activity acitvity, String ext) {

    }

    @Override
    public void onFailure(final int code, final String message) {
        Log.i("CloudJoinLivePlayActivity" , "onFailure code " + code + ", message " + message);
        CloudAppClient.stop();
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.onError(message);
                }
                // Example: code 1 with message "timeout" gives "1 : timeout".
                String content = code + " : " + message;
                // An already-showing dialog in the shared slot, exit confirmation included, keeps
                // the failure dialog from showing.
                if (null == exitDialog || !exitDialog.isShowing()) {
                    exitDialog = new CloudPlayerDialog.Builder(CloudJoinLivePlayActivity.this)
                            .content(content)
                            .confirm("OK")
                            .confirmListener(new FailureConfirmListener(CloudJoinLivePlayActivity.this))
                            .orientation(orientation).build();
                    exitDialog.show();
                }
            }
        });
        sendLaunchCallback("onFailureConnect", code, message, null);
    }

    @Override
    public void onHttpResponse(String response) {

    }

    @Override
    public void onInterrupted(int duration, String reason) {
        Log.i("CloudJoinLivePlayActivity", "onInterrupted errCode  " + duration );
    }

    @Override
    public void onMenuOnClick(Activity activity, int menuId) {
        Log.d("CloudJoinLivePlayActivity", String.format("menu code is %s  ", menuId));
    }

    @Override
    public void onOrientationChange(int screenOrientation) {
        Log.d("CloudJoinLivePlayActivity", String.format(" onOrientationChange  orientation = %s ", screenOrientation));
        if(screenOrientation==orientation){
            return;
        }
        orientation = screenOrientation;
        Log.i("CloudJoinLivePlayActivity", "mOrientation == " + orientation);
    }

    @Override
    public void onPause() {
        // Pauses danmaku drawing only when the view has a draw handler whose hy_f flag is set.
        super.onPause();
        // 暂停弹幕
        if (null != danmakuHolder) {
            DanmakuView danmakuView = danmakuHolder.danmakuView;
            if (danmakuView != null && danmakuView.xq_f != null && danmakuView.xq_f.hy_f) {
                if (danmakuView.xq_f != null) {
                    danmakuView.xq_f.removeCallbacks(danmakuView.j);
                    g drawHandler = danmakuView.xq_f;
                    drawHandler.removeMessages(3);
                    if (drawHandler.r) {
                        drawHandler.xq_d(SystemClock.elapsedRealtime());
                    }
                    drawHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    @Override
    public void onPayment(Activity activity, String extra) {

    }

    @Override
    public void onPermissionRequest(String permissions) {

    }

    @Override
    public void onPermissionResult(String resultJson) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProfileReceived(String profile) {
        Log.i("CloudJoinLivePlayActivity", "onProfileReceived ");
        if (controlPanel != null) {
            controlPanel.setRttInfo(profile);
        }
    }

    @Override
    public void onRebootFailed(String reason) {

    }

    @Override
    public void onRebootSuccess() {

    }

    @Override
    public void onRestoreFilesDownloadComplete(String pkgName) {

    }

    @Override
    public void onRestoreFilesDownloadFailure(Bundle dataFile, String pkgName, String errMsg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CloudJoinLivePlayActivity", "onResume");
        Window window = getWindow();
        if (window != null) {
            window.setFlags(1024, 1024);
            View view = window.getDecorView();
            if (view != null) {
                view.setSystemUiVisibility(5894);
                window.clearFlags(8);
                window.addFlags(134217728);
            }
        }
        CloudAppClient.setCallBack(this);
        if (!sessionLaunched) {
        sessionLaunched = true;
        // join/start runs one second after the first resume; if the activity is destroyed first,
        // onDestroy's removeCallbacksAndMessages cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "join" joins a session with the extras; "start" or any other value starts a new
                // one.
                switch (method) {
                    case "join":
                        CloudAppClient.join(playerFragment, extras);
                        break;
                    case "start":
                    default:
                        CloudAppClient.start(playerFragment, extras);
                        break;
                }
            }
        }, 1000);
        }

        // 这里进入前台，弹幕恢复
        if (null != danmakuHolder) {
            DanmakuView danmakuView = danmakuHolder.danmakuView;
            // Uses the same hy_f condition as onPause, so drawing resumes only where onPause would
            // have paused it.
            if (danmakuView != null && danmakuView.xq_f != null && danmakuView.xq_f.hy_f) {
                if (danmakuView.xq_f != null && danmakuView.xq_f.hy_f) {
                    danmakuView.i = 0;
                    danmakuView.xq_f.post(danmakuView.j);
                } else if (danmakuView.xq_f == null) {
                    danmakuView.hy_e();
                    danmakuView.hy_d();
                }
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onRetry(int duration) {
        Log.d("CloudJoinLivePlayActivity", "onRetry errCode  " + duration );
    }

    @Override
    public void onRoomInfoUpdate(String value) {
        Log.i("CloudJoinLivePlayActivity", "onRoomInfoUpdate value is " + value);
        try {
            JSONObject jsonObject = new JSONObject(value);
            if ("roomUpdateInfo".equals(jsonObject.optString("action"))) {
                if (tphdBar != null) {
                    tphdBar.updateUsers(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScreenshotAuthFailed(String path) {

    }

    @Override
    public void onScreenshotFailed(String path) {

    }

    @Override
    public void onScreenshotUpdate(String path, String path2) {

    }

    @Override
    public void onSlotsInfo(String value) {
        Log.i("CloudJoinLivePlayActivity", "onSlotsInfo value " + value);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("CloudJoinLivePlayActivity" ,"onStart ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("CloudJoinLivePlayActivity" ,"onStop ");
    }

    @Override
    public void onSuccess() {
        Log.i("CloudJoinLivePlayActivity" ,"onSuccess ");
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null) {
            sendLaunchCallback("onLaunchSuccess", 0, "start success", extras);
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlPanel.setBaseConfig(startConfig, true);
                    controlPanel.setVisibility(View.VISIBLE);
                    loadingView.finishLoading();
                }
            }, 1000);
        }
    }

    @Override
    public void onTerminated() {
        CloudAppClient.stop();
        Log.i("CloudJoinLivePlayActivity", "onTerminated ");
        sendLaunchCallback("onTerminal", 0, "", null);
    }

    @Override
    public void onUserExit() {
        Log.i("CloudJoinLivePlayActivity" ,"onUserExit");
    }

    @Override
    public void onUserIdle() {

    }
}
