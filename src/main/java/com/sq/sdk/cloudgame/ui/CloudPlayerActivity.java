/*
 * Runs one streaming session with a remote cloud device and is the screen that hosts it. onCreate
 * reads the launch extras: package, launch method, user phone id, orientation, hang-up time and
 * idle timeout. It then builds the views and the loading view and binds the player fragment. On
 * the first global layout it opens the float controls and connects through handleConnect. Every
 * click from the control panel, the space view and the navigation bar goes through onClick, which
 * lets the host's listener consume it first and otherwise dispatches by view id. A single dialog
 * field holds whichever prompt is open, and each show method dismisses the previous one first. A
 * Handler running messageCallback drives the idle countdown, the close of the transfer loading
 * view and the float menu, while idleCheckRunnable reposts itself every idleTimeout seconds
 * between onResume and onPause.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Rational;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.notch.NotchScreenManager;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.zallevan.client.widget.BlurHelper;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.base.BaseActivity;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudType;
import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.LoadingUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.CloudGameCtlBarMini;
import com.sq.sdk.cloudgame.ui.ctrl.CloudPlayControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import com.sq.sdk.cloudgame.widget.CloudPlayLoadingView;
import com.sq.sdk.cloudgame.widget.ILifecycleListener;
import com.sq.sdk.cloudgame.widget.LoadingView;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;
import com.sq.sdk.cloudgame.widget.nav.NavigatorBarWidget;
import com.sq.sdk.cloudgame.widget.nav.RotationWidget;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CloudPlayerActivity extends BaseActivity implements View.OnClickListener {

    // handler message: show the float menu
    private static final int MSG_SHOW_FLOAT_MENU = 5013;
    // handler message: idle dialog countdown tick
    private static final int MSG_IDLE_COUNTDOWN = 5242881;
    // handler message: device transfer launch completed
    private static final int MSG_TRANS_DEVICE_LAUNCH_COMPLETE = 5242882;

    /**
     * Process-wide flag: onCreate sets it after the SDK check passes and resetState clears it.
     * Being static, it outlives this instance.
     */
    public static AtomicBoolean sActive = new AtomicBoolean(false);
    public static int sCounter = 0;


    /**
     * Appending hashCode keeps log lines from two instances apart, for example an old one
     * finishing while a new one starts.
     */
    public final String tag = "CloudPlayerActivity" + hashCode();
    /**
     * Replaced by the "cloud_type" extra in onCreate. The value "cloudapp" turns adjustSysBar into
     * a no-op.
     */
    public String cloudType = "cloudphone";
    public ViewGroup rootView;
    public PlayerFragment playerFragment;
    public AbsControlPanel controlPanel;
    public CloudGameCtlBarMini ctlBarMini;

    public TphdControlBar tphdControlBar;

    public NavigatorBarWidget navigatorBar;
    public RotationWidget rotationWidget;
    public Handler handler;

    public CloudPlayerDialog dialog;

    /**
     * Cleared in onCreate and otherwise written only through setPendingLaunch. Nothing shown here
     * reads it.
     */
    public boolean isPendingLaunch = false;
    /**
     * Holds an ActivityInfo orientation from the "orientation" extra, portrait by default. It is
     * applied with setRequestedOrientation and handed to every dialog. In adjustSysBar, portrait
     * puts the navigation bar's height into the player's bottom margin; any other value puts it
     * into the right margin.
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * True only between showIdleDialog and that dialog's dismiss. It stops a second idle dialog
     * from stacking and gates each countdown tick.
     */
    public AtomicBoolean isShowingDialog = new AtomicBoolean(false);
    /**
     * Seconds left on the idle dialog before it confirms itself. It starts at 10, drops by one per
     * MSG_IDLE_COUNTDOWN tick and is reset to 10 on dismiss. Ticks then show 9, 8 … 0, and the
     * next tick at 0 auto-confirms, so about 11 seconds pass after the dialog appears.
     */
    public AtomicInteger idleCountdown = new AtomicInteger(10);
    /**
     * Written only through setLaunched. Until it is true, picture-in-picture is refused, the idle
     * countdown does not tick and progress-bar callbacks are ignored.
     */
    public boolean isLaunched = false;

    public BaseStartLoadingView loadingView;
    public View spaceView;

    /**
     * Clears the static active flag. onClick calls it right before finishing for a device switch.
     */
    public static void resetState() {
        if (sActive.get()) {
            Log.i("CloudPlayerActivity", "=== reset === ");
            sActive.set(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key press counts as activity for idle detection, before any filtering. BACK is
        // swallowed entirely when the start config disables it. Other keys reach both the player
        // fragment and normal dispatch, so both see the same event.
        Log.d(tag, "dispatchKeyEvent " + event.getKeyCode());
        touchStartTime();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.isDisableBackKey()) {
                Log.d(tag, "dispatchKeyEvent disable BACK key ");
                return true;
            }
        }

        if (playerFragment != null) {
            playerFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Shortcut keys and, below, every touch also restart the idle clock before normal
        // dispatch.
        touchStartTime();
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchStartTime();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // No exit animation is played. releaseAllResource runs only when the plugin no longer
        // reports playing, so a finish while the stream still plays skips that cleanup here.
        super.finish();
        Log.d(tag, "finish");
        overridePendingTransition(0, 0);
        Log.i(tag, "finish isPlaying = " + CloudPluginSdk.getInstance().isPlaying());
        if (!CloudPluginSdk.getInstance().isPlaying()) {
            releaseAllResource();
        }
    }

    @Override
    public Resources getResources() {
        // Every time resources are fetched, a fresh default Configuration is pushed into them
        // while the current display metrics are kept.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is read. For the scanner request code the scanned text is
        // logged and nothing more is done with it.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case SCANNER_REQUEST_CODE:
                    String result = data.getStringExtra("SCAN_RESULT");
                    Log.d(tag, "result ==" + result);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(tag, "onBackPressed ");
        // Back is ignored while the start loading view is running. Once the stream no longer
        // plays, default handling applies and the activity closes. While it plays, BACK is sent to
        // the remote device instead, unless the config disables the key.
        if (loadingView != null && loadingView.isLoading()) {
            Log.d(tag, "in-loading wait ...");
            return;
        }

        if (!CloudPluginSdk.getInstance().isPlaying()) {
            super.onBackPressed();
        } else {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null) {
                if (startConfig.isDisableBackKey()) {
                    Log.d(tag, "onBackPressed disable BACK key ");
                    return;
                }
            }
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The panel hears about every click before the host's listener gets a chance to consume
        // it.
        if (controlPanel != null) {
            controlPanel.notifyViewClicked(v);
        }

        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();

        {
            boolean isHandle = false;
            // The host's onMenuClick gets the first say. If it returns true, none of the built-in
            // handling below runs.
            if (startConfig != null && startConfig.getListener() != null) {
                isHandle = startConfig.getListener().onMenuClick(this, v);
            }
            Log.d(tag, "======== handleClickEvent =======" + isHandle);
            if (isHandle) {
                return;
            }
        }

        int id = v.getId();

        Log.i(tag, " onclick == " + id);
        if (id == R.id.sq_cloudplay_ctrl_panel_btn_exit) {
            Log.d(tag, "click exit");
            // In multiplexing mode the hang-up time is passed to the client before the stream is
            // stopped and the screen closes.
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                CloudAppClient.setKeepingTime(hangUpTime);
            }
            closeLoadingUI();
            CloudPluginSdk.getInstance().stop();
            finish();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming) {
            Log.d(tag, "click holdStreaming");
            // The built-in prompt text is used unless the dialog config supplies a non-empty
            // custom text.
            String content = HotFixHandler.getString(R.string.unisdk_dialog_holdstreaming_exit_tips);
            if (dialogUIConfig != null) {
                DialogUIConfig.AlertTextDefine textDefine = dialogUIConfig.alertTextDefine;
                if (textDefine != null) {
                    String temp = DialogUtils.getDialogCustomizeDefineText(textDefine.click_holdstreaming_sure_tips);
                    if (!TextUtils.isEmpty(temp)) {
                        content = temp;
                    }
                }
            }

            showHoldStreamingDialog(content);
            hideFloatPanel();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_showrtt) {
            Log.d(tag, "click show rtt");
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_reboot) {
            Log.d(tag, "click show rtt");
            // Rebooting the remote device needs a confirmation first; the panel closes while the
            // dialog is up.
            showRebootConfirmDialog(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_sure_reboot));
            hideFloatPanel();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_desktop) {
            Log.d(tag, "click back desktop");
            // HOME goes to the remote device, not to this phone, and the panel collapses back to
            // the float button.
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME);
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_switch_device_clicked) {
            Log.d(tag, "click selected switch device ");
            // Setting this flag makes the releaseAllResource reached through finish return early
            // and clear the flag, so the streaming session is not exited during the switch.
            this.isDoingTransferDevice = true;
            resetState();
            finish();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename) {
            Log.d(tag, "click modify device name");
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_samescreen) {
            Log.d(tag, "click same screen");
            TphdControlBar.showShareDialog(v.getContext());
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_upload) {
            // With test uploading on, a local app picker opens. Otherwise the host gets an
            // "onUploadLocalApps" message with the user phone id, or nothing happens when no
            // listener is set.
            if (startConfig == null) {
                return;
            }
            Log.d(tag, "click upload app - isEnableUploadAppTest " + startConfig.isEnableUploadAppTest());
            if (startConfig.isEnableUploadAppTest()) {
                showInstalledApps(v);
            } else {
                if (startConfig.getListener() != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("action", "onUploadLocalApps");
                        jsonObject.putOpt("userPhoneId", startConfig.getUserPhoneId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startConfig.getListener().onMessage(200, jsonObject.toString());
                } else {
                    Log.d(tag, " onclick btn_upload onUploadLocalApps startConfig is null or listener is null");
                }
            }
            return;
        } else if (id == R.id.cloud_player_space_view) {
            Log.d(tag, "click nothing then hide float pannel ");
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar) {
            Log.d(tag, "click btn sys_nav_bar ");
            // The rotation widget is only ever made visible here; the button's selected state
            // records whether that happened. Passing -1 asks the bar to flip its own visibility.
            // The saved state is 1 when the bar ends up hidden and 0 when it is shown, which
            // initSysNavigatorBar reads back later.
            if (rotationWidget != null && !rotationWidget.isShown()) {
                rotationWidget.setVisibility(View.VISIBLE);
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            if (navigatorBar != null) {
                navigatorBar.updateVisibility(-1);
                // Posting runs adjustSysBar after the bar's new visibility has gone through
                // layout, so its height is known.
                navigatorBar.post(this::adjustSysBarToggle);
                if (navigatorBar != null) {
                    SpConst.putUserNavBarState(getApplicationContext(), userPhoneId,
                            !navigatorBar.isShown() ? 1 : 0);
                }
            }

            // Saved resolution states 1 to 4 leave the stream aspect alone. State 0, or anything
            // else, asks for the real screen size. When the bar is visible, twice its height is
            // taken off: a 1080x2400 screen with a 120 px bar asks for 1080x2160.
            int lastSelectedType = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
            Log.i(tag, "lastSelectedType " + lastSelectedType);
            switch (lastSelectedType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                case 0:
                default:
                    // 获取屏幕分辨率
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    int screenWidth = realSize.x;
                    int screenHeight = realSize.y;
                    Log.i(tag, "Screen resolution: " + screenWidth + "x" + screenHeight);
                    if (navigatorBar != null
                            && navigatorBar.getVisibility() == View.VISIBLE) {
                        int navbarHeight = navigatorBar.getHeight();
                        Log.i(tag, "navbarHeight: " + navbarHeight);
                        screenHeight = realSize.y - navbarHeight * 2;
                        Log.i(tag, "Screen resolution1: " + screenWidth + "x" + screenHeight);
                    }
                    CloudAppClient.setSpecifyFrameAspect(true, screenWidth, screenHeight);
                    break;
            }
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_mute) {
            // The button's selected state is the mute state. Toggling it mutes the remote audio
            // and saves the choice under the user phone id.
            boolean muted = !v.isSelected();
            v.setSelected(muted);
            Log.i(tag, "mute voice " + muted);
            CloudPluginSdk.getInstance().muteVoice(muted);
            SpConst.putCloudPhoneMuteState(getApplicationContext(), userPhoneId, muted);
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_home) {
            // The three buttons of the on-screen navigation bar forward HOME, BACK and recent
            // tasks to the remote device.
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_back) {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks) {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone) {
            // The cast assumes the panel is a CloudPlayControlPanel. App-type sessions show the
            // device list without an anchor; others show it anchored to the button with the
            // panel's phone list.
            CloudPlayControlPanel controlPanel = (CloudPlayControlPanel) this.controlPanel;
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getCloudType() == CloudType.CLOUD_TYPE_APP) {
                controlPanel.showDeviceList();
            } else {
                controlPanel.showDeviceList(v, controlPanel.getDevicePhoneList());
            }
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_sys_root) {
            boolean isRooted = v.isSelected();
            int lastStatus = SpConst.getPhoneRootStatus(getApplicationContext(), userPhoneId);
            // curStatus 1 means turning root on. Selected with a saved status of 0 gives 0, so it
            // turns off. Not selected gives 1. Selected but with a saved status of -1, meaning
            // never stored, also gives 1.
            int curStatus = (isRooted && lastStatus != -1) ? 0 : 1;
            Log.d(tag, "clicked root isSelected " + isRooted + ", lastStatus " + lastStatus + ", curStatus " + curStatus);
            String confirmText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_dialog_control_root);
            confirmText = String.format(confirmText, HotFixHandler.getString(1 == curStatus ?
                    R.string.unisdk_ui_cloudplay_ui_open : R.string.unisdk_ui_cloudplay_ui_close));
            // The confirm text is formatted with the open or close word. RootConfirmListener gets
            // the target status, the button and the current state to act on when confirmed.
            dialog = new CloudPlayerDialog.Builder(this)
                    .content(confirmText)
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                    .confirmListener(new RootConfirmListener(this, curStatus, v, isRooted))
                    .orientation(orientation).build();
            dialog.show();
            hideFloatPanel();
            return;

        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_resolution) {
            // The dialog preselects 720 only when the saved resolution state is exactly 1; any
            // other value preselects full screen.
            int lastSelectedType = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
            int selectedLayoutId = (lastSelectedType == 1) ?
                    R.id.sq_cloudplay_ctrl_dialog_rs_type_720 : R.id.sq_cloudplay_ctrl_dialog_rs_type_full;

            int layoutId = R.layout.unisdk_dialog_select;
            try {
                layoutId = R.layout.unisdk_dialog_select_default;
            } catch (Throwable e) {
                Log.w(tag, "SelectedDialog error " + e.getMessage());
            }


            DialogUtils.showSelectedDialog(CloudPlayerActivity.this, layoutId, selectedLayoutId,
                    new SelectedDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int id) {
                            boolean chooseAuto = true;
                            // Choosing 720 saves state 1 and asks for aspect type 1, turning
                            // stretch off when the config pairs the system bar with stretching.
                            // Choosing full screen saves 0 and asks for the real screen size, less
                            // twice the visible bar's height, as in the navigation-bar branch.
                            if (id == R.id.sq_cloudplay_ctrl_dialog_rs_type_720) {
                                chooseAuto = false;
                                if (startConfig != null && startConfig.isOpenSysBarByStretchScreen()) {
                                    if (playerFragment != null) {
                                        Log.d(tag, "enableStretch false");
                                        playerFragment.enableStretch(false);
                                    }
                                }
                                int setAspectType = 1;
                                Log.i(tag, "setSpecifyFrameAspect choose 720 " + setAspectType);
                                CloudAppClient.setSpecifyFrameAspect(true, setAspectType);
                                SpConst.putSetResolutionState(v.getContext(), userPhoneId, setAspectType);
                            } else {
                                chooseAuto = true;
                                applyStretch(FrameAspectType.FRAME_ASPECT_NON);
                                int navbarHeight = 0;
                                if (navigatorBar != null && navigatorBar.getVisibility() == View.VISIBLE) {
                                    navbarHeight = navigatorBar.getHeight();
                                }
                                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                                Display display = windowManager.getDefaultDisplay();
                                Point realSize = new Point();
                                display.getRealSize(realSize);
                                int screenWidth = realSize.x;
                                int screenHeight = realSize.y;
                                Log.i(tag, "Screen resolution: " + screenWidth + "x" + screenHeight);
                                if (navigatorBar != null
                                        && navigatorBar.getVisibility() == View.VISIBLE) {

                                    Log.i(tag, "navbarHeight: " + navbarHeight);
                                    screenHeight = realSize.y - navbarHeight * 2;
                                    Log.i(tag, "Screen resolution1: " + screenWidth + "x" + screenHeight);
                                }
                                CloudAppClient.setSpecifyFrameAspect(chooseAuto, screenWidth, screenHeight);
                                SpConst.putSetResolutionState(v.getContext(), userPhoneId, 0);
                            }
                            // Either choice ends by showing a blurred snapshot of the video for
                            // about two seconds while the stream changes size.
                            showBlurLoading(CloudPlayerActivity.this, true);
                        }
                    });
            hideFloatPanel();
            return;

        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture) {
            Log.i(tag, "clicked picture_in_picture");
            // Picture-in-picture needs a launched stream and API 26 or later. The window is 16:9
            // in landscape and 9:16 otherwise.
            if (isLaunched) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // This local hides the orientation field and holds a Configuration
                    // orientation, not the ActivityInfo value requested in onCreate.
                    int orientation = getResources().getConfiguration().orientation;
                    int ratioW = 9;
                    int ratioH = 16;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ratioW = 16;
                        ratioH = 9;
                    }
                    PictureInPictureParams params = new PictureInPictureParams.Builder()
                            .setAspectRatio(new Rational(ratioW, ratioH))//设置比例
                            .build();
                    enterPictureInPictureMode(params);
                    // The orientation listener starts only after entering picture-in-picture;
                    // leaving that mode or onDestroy disables it and clears the field.
                    orientationListener = new PipOrientationListener(this, getApplicationContext());
                    orientationListener.enable();
                } else {
                    com.sq.base.pub.ToastHelper.show(this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_pip_failed));
                }
            } else {
                com.sq.base.pub.ToastHelper.show(this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_pip_failed_not_started_success));
                hideFloatPanel();
                showFloatButton();
                return;
            }
            hideFloatPanel();
            showFloatButton();

        }

        // Ids not matched above fall through to here, as does the picture-in-picture branch. A
        // click on one of the host's custom float views also collapses the panel.
        if (startConfig != null && startConfig.getFloatUIConfig() != null) {
            int[] ids = startConfig.getFloatUIConfig().customizeViewIds;
            if (ids != null && ids.length > 0) {
                for (int temp : ids) {
                    if (temp == id) {
                        hideFloatPanel();
                        showFloatButton();
                        break;
                    }
                }
            }
        }
    }

    /**
     * One-shot guard read and cleared by releaseAllResource, so one finish after a device switch
     * keeps the session.
     */
    public boolean isDoingTransferDevice = false;

    public final void releaseAllResource() {
        // When a device transfer is underway, the first call only clears the flag and returns.
        // Otherwise it closes the loading UI and detaches the player, panel and global
        // click-dispatcher listeners before exiting streaming.
        Log.i(tag, "=======> releaseAllResource mIsDoingTransferDevice " + isDoingTransferDevice);
        if (isDoingTransferDevice) {
            isDoingTransferDevice = false;
            return;
        }

        closeLoadingUI();

        Log.i(tag, " unregisterListener ");
        if (playerFragment != null) {
            playerFragment.setCallback(null);
        }
        if (controlPanel != null) {
            controlPanel.mComponentClickListener = null;
            controlPanel.mListener = null;
            Log.i(AbsControlPanel.mTag, " onDestroy ");
        }
        com.sq.sdk.cloudgame.widget.ClickDispatcher.Holder.INSTANCE.onClickedListener(null);
        ((CloudSdk) CloudSdk.getInstance()).exitStreaming();
    }

    /**
     * These three wrappers all just run adjustSysBar; each is posted from a different caller as a
     * method reference.
     */
    private void adjustSysBarDefault() {
        adjustSysBar();
    }

    private void adjustSysBarLocal() {
        adjustSysBar();
    }

    private void adjustSysBarToggle() {
        adjustSysBar();
    }

    /**
     * A saved user state takes priority: 0 shows the bar and anything else hides it. With no saved
     * state (-1), the bar opens only when the config asks for it by default. Without a start
     * config nothing changes. The state is saved again after each change.
     */
    public final void initSysNavigatorBar() {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null) {
            return;
        }
        int navBarState = SpConst.getUserNavigatorBarState(getApplicationContext(),
                startConfig.getUserPhoneId());
        if (navBarState != -1) {
            Log.i(tag, "openSysNavigatorBar from local state " + navBarState);
            int visibility = navBarState != 0 ? View.GONE : View.VISIBLE;
            rotationWidget.setVisibility(visibility);
            navigatorBar.updateVisibility(visibility);
            navigatorBar.post(this::adjustSysBarLocal);
            if (navigatorBar != null) {
                SpConst.putUserNavBarState(getApplicationContext(), userPhoneId,
                        !navigatorBar.isShown() ? 1 : 0);
            }
        } else if (startConfig.isOpenSysBarInDefault()) {
            Log.i(tag, "openSysNavigatorBar In Default ");
            rotationWidget.setVisibility(View.VISIBLE);
            navigatorBar.updateVisibility(-1);
            navigatorBar.post(this::adjustSysBarDefault);
            if (navigatorBar != null) {
                SpConst.putUserNavBarState(getApplicationContext(), userPhoneId,
                        !navigatorBar.isShown() ? 1 : 0);
            }
        }
    }


    public final void adjustSysBar() {
        // App-type sessions never resize for the bar; the player fragment and its view must also
        // exist.
        if ("cloudapp".equals(cloudType)) {
            return;
        }

        if (playerFragment == null) {
            return;
        }
        View playerView = playerFragment.getView();
        if (playerView == null) {
            return;
        }

        Log.i(tag, "adjust sysbar");
        int navbarHeight = 0;
        int selectedType = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
        // Saved state 1 maps to the FrameAspectType at index 1 through values(), so the order of
        // that enum's constants matters here.
        if (selectedType == 1) {
            FrameAspectType drawType = FrameAspectType.values()[selectedType];
            applyStretch(drawType);
            CloudAppClient.setSpecifyFrameAspect(true, selectedType);
        } else {
            applyStretch(FrameAspectType.FRAME_ASPECT_NON);
            // In full mode the bar height comes from the visible bar. If the bar is not visible
            // yet but the user's saved state is 0, meaning shown, the bar-height dimension
            // resource stands in. Utils.calRealSupportAspect then picks the aspect from the
            // orientation and that height.
            if (navigatorBar != null
                    && navigatorBar.getVisibility() == View.VISIBLE) {
                navbarHeight = navigatorBar.getHeight();
            } else {

                int sysNavBarReq = SpConst.getUserNavigatorBarState(
                        getApplicationContext(), userPhoneId);
                if (sysNavBarReq == 0) {
                    navbarHeight = (int) getResources().getDimension(R.dimen.unisdk_nav_bar_height);
                }
            }

            int selectedType2 = Utils.calRealSupportAspect(orientation, navbarHeight);

            Log.i(tag, " adjustPlayer full " + selectedType2 + ", navbarHeight " + navbarHeight);

            CloudAppClient.setSpecifyFrameAspect(true, selectedType2);
        }

        // The player view gives way to the bar: in portrait by a bottom margin and in landscape by
        // a right margin, each equal to the bar height when the bar is shown and 0 when it is not.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == this.orientation) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = navigatorBar.isShown() ?
                        navigatorBar.getHeight() : 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = navigatorBar.isShown() ?
                        navigatorBar.getHeight() : 0;
            }
        }
        playerFragment.getView().setLayoutParams(layoutParams);
        showBlurLoading(this, true);
    }

    public final void applyStretch(FrameAspectType type) {
        // 16:9 always turns stretch off. Other types turn it on only when the config pairs the
        // system bar with stretching; then a visible bar means stretch on and a hidden one means
        // off. With that config off or no bar view, stretch is left as it is.
        if (FrameAspectType.FRAME_ASPECT_16_9 == type) {
            Log.d(tag, "enableStretch false");
            playerFragment.enableStretch(false);
        } else {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.isOpenSysBarByStretchScreen()) {
                if (navigatorBar != null) {
                    if (navigatorBar.getVisibility() == View.VISIBLE) {
                        Log.d(tag, "enableStretch true");
                        playerFragment.enableStretch(true);
                    } else {
                        Log.d(tag, "enableStretch false");
                        playerFragment.enableStretch(false);
                    }
                }
            }
        }
    }


    /**
     * Static so callers outside the instance can use it. Showing blurs a screenshot of the video,
     * radius 5 at 0.1 scale, into the panel's float background through BlurBackgroundListener.
     * Hiding passes null to clear that background.
     */
    public static void showBlurBackground(CloudPlayerActivity activity, Activity context, boolean isShow) {
        Log.d(activity.tag, "showBlurBackgroundImage " + isShow);
        if (isShow) {
            Utils.getBlurScreenshot(context, activity.playerFragment.getVideoView(), 5, 0.1f,
                    new BlurBackgroundListener(activity, context));
        } else {
            // hide
            activity.controlPanel.showFloatBackgroundBlur(context, null);
        }
    }

    public final void showBlurLoading(Activity context, boolean isShow) {
        Log.d(tag, "showBlurLoading isShow = " + isShow);
        // Does nothing when the layout has no blur view. Showing uses a stronger blur than the
        // panel background (radius 15 at 0.2 scale), covers the screen with it and hides it 2000
        // ms later. A null screenshot leaves the view as it was. Hiding happens 200 ms after the
        // call.
        if (blurView == null) {
            return;
        }
        if (isShow) {
            Utils.getBlurScreenshot(context, playerFragment.getVideoView(), 15, 0.2f,
                    new BlurHelper.BlurScreenshotListener() {
                        @Override
                        public void onScreenshot(Bitmap screenshot) {
                            Log.d(tag, "showBlurBackgroundImage onScreenshot " + screenshot);
                            if (screenshot != null) {
                                BitmapDrawable background = new BitmapDrawable(context.getResources(), screenshot);
                                blurView.setVisibility(View.VISIBLE);
                                blurView.setBackground(background);

                                blurView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        blurView.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        }
                    });
        } else {
            blurView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blurView.setVisibility(View.GONE);
                }
            }, 200);
        }


    }

    /**
     * Set when the idle dialog fires, so idleCheckRunnable calls onUserIdle once per idle stretch
     * and not at every later check.
     */
    public boolean isEntryForegroundIdle = false;


    public final void resetForegroundIdleState() {
        // Re-arms idle detection: the next check that finds enough idle time will show the dialog
        // again.
        Log.i(tag, "resetForegroundIdleState");
        isEntryForegroundIdle = false;
        touchStartTime();
    }

    public void touchStartTime() {
        // startTime moves only when idle detection is on, that is, when idleTimeout is non-zero.
        if (isIdleDetectEnabled()) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Closes the panel by clicking the float button from code, so the panel's own click handling
     * does the work.
     */
    public final void hideFloatPanel() {
        if (controlPanel != null) {
            if (controlPanel.getFloatButton() != null) {
                Log.d(tag, " hideFloatPanel click float ball ");
                controlPanel.getFloatButton().callOnClick();
            }
        }
    }


    /**
     * Cache of "package,label,sourceDir" entries. It is filled by the first scan that finds apps
     * and reused afterwards.
     */
    public List<String> installedApps = new ArrayList<>();

    public final void showInstalledApps(View anchor) {
        List<String> strings = installedApps;
        // The package scan runs only while the cache is empty. System apps and updated system apps
        // are skipped, and any failure in the scan is only printed.
        if (installedApps == null || installedApps.isEmpty()) {
            try {
                PackageManager pkgManager = getPackageManager();
                List<PackageInfo> packageInfos = pkgManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);

                for (PackageInfo packageInfo : packageInfos) {
                    String item = String.format("%s,%s,%s", packageInfo.packageName,
                            packageInfo.applicationInfo.loadLabel(getPackageManager()).toString(),
                            packageInfo.applicationInfo.sourceDir);
                    boolean isSysPackage = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                    boolean isUpdatePackage = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                    if (isSysPackage || isUpdatePackage) {
                        continue;
                    }
                    installedApps.add(item);
                }

            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            strings = installedApps;
        }
        // An empty result shows a toast and no popup.
        if (strings == null || strings.isEmpty()) {
            Toast toast = Toast.makeText(this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_not_exist_app_list), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        final List<String> appPathList = strings;

        FrameLayout contentView = new FrameLayout(this);
        contentView.setBackgroundColor(0x4fced1ce);

        Log.d(tag, "=======strings=======" + strings.toString());
        final ListView listView = new ListView(this);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return appPathList.size();
            }

            @Override
            public Object getItem(int i) {
                return appPathList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView textView = (TextView) View.inflate(CloudPlayerActivity.this, android.R.layout.simple_list_item_1, null);
                // Each row shows the middle field of its entry, the app's label.
                textView.setText(appPathList.get(i).split(",")[1]);
                return textView;
            }
        });

        contentView.addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The close button is 60 dp square and pinned to the bottom-right corner over the list.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                com.sq.sdk.cloudgame.Utils.dip2px(this, 60), com.sq.sdk.cloudgame.Utils.dip2px(this, 60));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        final Button closeBtn = new Button(this);
        closeBtn.setBackgroundResource(R.mipmap.unisdk_ic_input_close_dark);
        closeBtn.setPadding(0, 0, com.sq.sdk.cloudgame.Utils.dip2px(this, 100), com.sq.sdk.cloudgame.Utils.dip2px(this, 100));
        closeBtn.setLayoutParams(layoutParams);
        contentView.addView(closeBtn);

        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping an app sends an "INSTALL" upload request mapping the package name to its source
        // path. The popup then closes and a toast names the app.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> param = new HashMap<>();
                String[] values = appPathList.get(i).split(",");

                param.put(values[0], values[2]);
                CloudSdk.getInstance().requestUploadApps("INSTALL", param);

                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                Toast.makeText(CloudPlayerActivity.this,
                        HotFixHandler.getString(R.string.unisdk_toast_cloudplay_upload_app_begin) + values[1],
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The popup is centred in the window that holds the anchor view.
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        // listener close
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

    }

    /**
     * The launch extras, kept so every connect call and the launch-cost trace get the same bundle.
     */
    public Bundle intentExtras;
    public String launchMethod;
    /**
     * Time of the last user input, in epoch milliseconds; idle checks measure from here.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Passed to setKeepingTime before stopping or exiting in multiplexing mode.
     */
    public int hangUpTime;
    public String pkgName;
    public String userPhoneId;
    /**
     * Idle limit in seconds from the "idleTime" extra. 0, the default, turns idle detection off.
     */
    public int idleTimeout;
    public LinearLayout loadingTextContainer;
    public ILifecycleListener lifecycleListener;
    public DialogUIConfig dialogUIConfig;
    /**
     * Non-null only from entering picture-in-picture until that mode is left or the activity is
     * destroyed.
     */
    public OrientationEventListener orientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "[trace] ========= onCreate ========= ");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            android.util.Log.e(tag, "Has not initial, finish and restart app ");
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        sActive.set(true);


        setContentView(R.layout.unisdk_activity_cloud_player);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        intentExtras = getIntent().getExtras();
        // The getExtras result is used unchecked, so the launching intent must carry extras.
        pkgName = intentExtras.getString("pkgName");
        launchMethod = getIntent().getStringExtra("method");
        hangUpTime = intentExtras.getInt("hangUpTime");
        userPhoneId = intentExtras.getString("userPhoneId");
        cloudType = intentExtras.getString("cloud_type", "cloudphone");
        orientation = getIntent().getExtras().getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        idleTimeout = getIntent().getExtras().getInt("idleTime", 0);
        Log.d(tag, "onCreate orientation = " + orientation + " getRequestedOrientation()" + getRequestedOrientation());
        // The requested orientation is applied before the views are built.
        setRequestedOrientation(orientation);
        Utils.initBSLog();

        // The handler must exist before initViews, which hands it to the loading view.
        handler = new Handler(messageCallback);

        initViews();

        isPendingLaunch = false;

        // Binding the click listeners needs the panel found by initViews. onClick receives the
        // space-view clicks and the global dispatcher's clicks as well.
        controlPanel.bindClickListeners(((CloudSdk) CloudSdk.getInstance()).getStartConfig(), this);
        controlPanel.setShownListener(panelShownListener);
        spaceView.setOnClickListener(this);
        com.sq.sdk.cloudgame.widget.ClickDispatcher.Holder.INSTANCE.onClickedListener(this);
        initPlayerFragment();
        if (loadingView != null) {
            loadingView.startLoading();
        }

        final View decorRoot = getWindow().getDecorView().getRootView();
        // Connecting waits for the first layout pass. The listener removes itself first so it runs
        // only once, then opens the float controls, informs the lifecycle listener and starts the
        // connection.
        decorRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(tag, "[trace] onGlobalLayout entry ");
                LaunchCost.traceCostInPartKey(intentExtras, "UI_call_activity_end");

                decorRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                openFloatButton(CloudPlayerActivity.this, false);

                if (lifecycleListener != null) {
                    lifecycleListener.onCreate(controlPanel);
                }
                handleConnect(CloudPlayerActivity.this);
            }
        });

        // These assignments run after the layout listener is added, but that listener fires only
        // after onCreate returns, so it sees the lifecycle listener set here.
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null) {
            lifecycleListener = startConfig.getLifecycleListener();
            dialogUIConfig = startConfig.getDialogUIConfig();
        }
    }

    /**
     * Chooses the client entry point from the "method" extra: join, share and direct have their
     * own calls, and any other value starts a fresh session. The reopen and idle-continue dialogs
     * also reconnect through here with the same extras.
     */
    public static void handleConnect(CloudPlayerActivity activity) {
        Log.d(activity.tag, "[trace] handleConnect method " + activity.launchMethod);
        switch (activity.launchMethod) {
            case "join":
                CloudAppClient.join(activity.playerFragment, activity.intentExtras);
                break;
            case "share":
                CloudAppClient.openSharedDevice(activity.playerFragment, activity.intentExtras);
                break;
            case "direct":
                CloudAppClient.directLaunch(activity.playerFragment, activity.intentExtras);
                break;
            default:
                CloudAppClient.start(activity.playerFragment, activity.intentExtras);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadingView != null) {
            loadingView.onDetached();
            if (rootView != null) {
                loadingView.setHandler(null);
                rootView.removeView(loadingView);
                loadingView = null;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(tag, " onNewIntent begin ");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Log.i(tag, " onNewIntent begin " + extras.toString());
            String userPhoneId = extras.getString("userPhoneId");
            int position = extras.getInt("position");
            if (TextUtils.isEmpty(userPhoneId)) {
                return;
            }
            if (!userPhoneId.equals(this.userPhoneId)) {
                Log.i(tag, "********** onNewIntent need change device ************* position = " + position);

                StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();

                if (config != null) {

                    LaunchHelper.actionChangeDevice(this, config, position, this);

                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            return;
        }
        if (isIdleDetectEnabled()) {
            Log.i(tag, "stopForegroundIdleDetect");
            resetForegroundIdleState();
            handler.removeCallbacks(idleCheckRunnable);
        }
        Log.i(tag, "isFinishing " + isFinishing() + ", isShowingTransDeviceLoading " +
                ViewHelper.isShowingTransDeviceLoading());
        if (!isFinishing() && !ViewHelper.isShowingTransDeviceLoading()) {
           ViewHelper.showTransferDeviceLoadingView(this, ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), true);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        //根据值判断是否进入或者退出画中画模式
        if (isInPictureInPictureMode) {
            Log.i(tag, "onPictureInPictureModeChanged: into pip");
            if (playerFragment != null) {
                playerFragment.onResume();
            }
            if (controlPanel != null && controlPanel.getFloatButton() != null) {
                if (controlPanel.getFloatButton().getVisibility() == View.VISIBLE) {
                    controlPanel.getFloatButton().setVisibility(View.GONE);
                }
            }
            if (navigatorBar != null && navigatorBar.isShown()) {
                navigatorBar.updateVisibility(-1);
            }
        } else {
            Log.i(tag, "onPictureInPictureModeChanged: exit pip");
            if (!isFinishing()) {
                showFloatButton();
            }

            //恢复系统导航栏初始状态
            if (navigatorBar != null
                    && SpConst.getUserNavigatorBarState(getApplicationContext(), userPhoneId) == 0
            ) {
                navigatorBar.updateVisibility(-1);
            }
            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            return;
        }
        ViewHelper.hideNavigation(getWindow());
        CloudPluginSdk.getInstance().setSdkCallback(sdkCallback);
        if (isIdleDetectEnabled()) {
            Log.i(tag, "startForegroundIdleDetect");
            touchStartTime();
            resetForegroundIdleState();
            handler.postDelayed(idleCheckRunnable, idleTimeout * 1000);
        }
        if (controlPanel != null) {
            Log.i(AbsControlPanel.mTag, "onResume");
            controlPanel.pendingState = null;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean isPictureInPictureMode = false;
        if (Build.VERSION.SDK_INT >= 26) {
            isPictureInPictureMode = isInPictureInPictureMode();
        }
        Log.i(tag, "onStop: isInPictureInPictureMode = " + isPictureInPictureMode);
        if (isPictureInPictureMode) {
            Log.i(tag, "onStop: exit pip ，finish");
            finish();
        }
    }

    /**
     * Any non-zero timeout, including a negative one, turns detection on; the Constants call does
     * not change the result.
     */
    public final boolean isIdleDetectEnabled() {
        if (idleTimeout == 0) {
            Log.i(tag, "mIdleForegroundTimeout = " + idleTimeout);
            return false;
        }
        Constants.isBoxRTSA();
        return true;
    }

    /**
     * Finishes the start loading view if it is running, removes the transfer loading view if
     * present and hides the blur layer after 200 ms.
     */
    public final void closeLoadingUI() {
        Log.e(tag, "----- closeLoadingUI ----- ");
        if (loadingView != null) {
            if (loadingView.isLoading()) {
                loadingView.finishLoading();
            }
        }
        if (ViewHelper.isShowingTransDeviceLoading()) {
            ViewHelper.removeTransferDeviceLoadingView();
        }
        showBlurLoading(this, false);
    }

    /**
     * True once the activity is destroyed or finishing; dialogs are not shown then.
     */
    public final boolean isActivityGone() {
        return (isDestroyed() || isFinishing());
    }

    /**
     * Compares the seconds since the last input with idleTimeout, then always reschedules itself.
     * Checks run only every idleTimeout seconds, so with a 60 s limit and a touch 1 s after a
     * check, the next check sees 59 s and passes, and the one after sees 119 s and fires.
     */
    public Runnable idleCheckRunnable = new Runnable() {
        @Override
        public void run() {
            long timePeriod = System.currentTimeMillis() - startTime;
            int timePeriodSecond = (int) timePeriod / 1000;
            Log.i(tag, "timePeriod = " + timePeriod + ", timePeriodSecond " + timePeriodSecond);
            if (timePeriodSecond >= idleTimeout) {
                Log.i(tag, "isEntryForegroundIdle = " + isEntryForegroundIdle);
                if (!isEntryForegroundIdle) {
                    isEntryForegroundIdle = true;
                    //超时 弹框提醒
                    onUserIdle();
                }
            } else {
                isEntryForegroundIdle = false;
            }

            handler.postDelayed(idleCheckRunnable, idleTimeout * 1000);
        }
    };

    /**
     * Shows the idle prompt, using custom text when configured. The host's listener is also sent
     * an "onUserIdle" action with code 200.
     */
    public final void onUserIdle() {
        if (isActivityGone()) {
            return;
        }

        String content = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_idle_dialog_tips);
        if (dialogUIConfig != null) {
            DialogUIConfig.AlertTextDefine textDefine = dialogUIConfig.alertTextDefine;
            if (textDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(textDefine.idle_foreground_tips);
                if (!TextUtils.isEmpty(temp)) {
                    content = temp;
                }
            }
        }

        showIdleDialog(content);

        StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (config != null && config.getListener() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("action", "onUserIdle");
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.getListener().onMessage(200, jsonObject.toString());
        } else {
            Log.d(tag, " === onUserIdle startConfig is null or listener is null== ");
        }
    }

    /**
     * Packs the action, status, message and bundle into JSON for the host's onMessage with code
     * 200. Any failure is only printed, and nothing is sent without a listener.
     */
    public final void notifyListener(String action, int status, String message, Bundle bundle) {
        try {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.getListener() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", action);
                jsonObject.put("status", status);
                jsonObject.put("message", message);
                jsonObject.put("bundle", bundle);
                startConfig.getListener().onMessage(200, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen layer that showBlurLoading fills with a blurred snapshot; it may be missing from
     * the layout.
     */
    public View blurView;

    /** when the last exit gesture came (a second one within 2 s exits) */
    public long elapsedMark;

    // the player's callback (PlayerSdkCallback) drives the UI through these
    /** The panel's menu shown or hidden. */
    public interface MenuStateListener {
        void onMenuStateChanged(boolean shown);
    }

    public boolean isReconnecting;
    /** a tool bar the host adds over the stream, shown in landscape only */
    public View toolbarLayout;
    public TorchController torchController;

    /** the first frame came and the float UI is set up */
    public boolean isLoadFinished;
    /** the network was reported too bad */
    public boolean isBadNet;
    /** the host heard the room's master state */
    public boolean masterStateSynced;

    /**
     * Each of these setters stores the flag and returns the same value, so a caller can set and
     * test in one expression.
     */
    public static boolean setLoadFinished(CloudPlayerActivity activity, boolean loadFinished) {
        activity.isLoadFinished = loadFinished;
        return loadFinished;
    }

    public static boolean setBadNetState(CloudPlayerActivity activity, boolean badNet) {
        activity.isBadNet = badNet;
        return badNet;
    }

    public static boolean setMasterStateSynced(CloudPlayerActivity activity, boolean synced) {
        activity.masterStateSynced = synced;
        return synced;
    }

    public static boolean setConnecting(CloudPlayerActivity activity, boolean connecting) {
        activity.isReconnecting = connecting;
        return connecting;
    }

    /** Stops the idle dialog's countdown. */
    public final void cancelTimer() {
        // Cancels only the pending countdown tick; the idle dialog itself stays up.
        if (handler != null) {
            handler.removeMessages(MSG_IDLE_COUNTDOWN);
        }
    }

    /** Stops the idle check. */
    public final void cancelIdleTimer() {
        // Removes the scheduled idle check until onResume posts it again.
        if (handler != null) {
            handler.removeCallbacks(idleCheckRunnable);
        }
    }

    /** Shows the float button (or hides the panel's menu). */
    public final void toggleFloatToolBar(boolean show) {
        if (show) {
            showFloatButton();
        } else {
            hideFloatPanel();
        }
    }

    /** The system navigation bar at the bottom: the user's last state, or hidden. */
    public final void toggleBottomPannel(boolean show) {
        // Showing re-applies the saved or default bar state through initSysNavigatorBar, so it
        // does nothing when neither exists. Hiding forces the bar to GONE.
        if (show) {
            initSysNavigatorBar();
        } else if (navigatorBar != null) {
            navigatorBar.updateVisibility(View.GONE);
        }
    }

    /** Shows the loading view, or closes it. */
    public final void toggleLoadingLayout(boolean show) {
        // Showing only makes the loading view visible again and does not restart its loading.
        if (!show) {
            closeLoadingUI();
        } else if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /** The menu's buttons that need a running stream follow whether it runs. */
    public final void updatePushStreamLayoutStatus(boolean streaming) {
        if (controlPanel != null) {
            controlPanel.setEnableInStreamingMenuButton(streaming);
        }
    }

    /** The root switch was confirmed: the dialog is gone, the float button comes back. */
    public final void prepareRoot() {
        // Only clears the dialog reference; the dialog itself is not dismissed here.
        dialog = null;
        showFloatButton();
    }

    /**
     * initPlayerFragment hands this callback to the player fragment, so its messages land here
     * beside the activity's own. It returns false except when the countdown auto-confirms.
     */
    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(tag, "handleMessage " + msg.what);
            switch (msg.what) {
                // Sent by the progress listener when loading progress resumes; it takes the
                // loading screens away.
                case MSG_TRANS_DEVICE_LAUNCH_COMPLETE:
                    closeLoadingUI();
                    break;
                case MSG_IDLE_COUNTDOWN:
                    Log.d(tag, "isLaunched = " + isLaunched);
                    // A tick acts only when the stream is launched and the idle dialog is the one
                    // showing. At zero it presses confirm and stops ticking; otherwise it shows
                    // the new count and schedules the next tick one second later.
                    if (isLaunched) {
                        if (dialog != null && dialog.isShowing() && isShowingDialog.get()) {
                            if (dialog instanceof CloudPlayerDialog) {
                                if (idleCountdown.get() <= 0) {
                                    Log.i(tag, "idle count down <=0 auto holdstreaming and exit ");
                                    dialog.autoClickConfirm();
                                    return true;
                                }
                                dialog.setCountdown(idleCountdown.decrementAndGet());
                                handler.sendEmptyMessageDelayed(MSG_IDLE_COUNTDOWN, 1000L);
                            }
                        }
                    }
                    break;
                case MSG_SHOW_FLOAT_MENU: {
                    StartConfig startConfig1 = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                    // Without a float config, PHONE style is assumed. GAME style shows the mini
                    // bar and hides the panel; PHONE style does the reverse, showing the panel
                    // only if it is not already shown.
                    FloatUIConfig.FloatStyle style = startConfig1 != null && startConfig1.getFloatUIConfig() != null ?
                            startConfig1.getFloatUIConfig().floatStyle : FloatUIConfig.FloatStyle.PHONE;
                    if (style == FloatUIConfig.FloatStyle.GAME) {
                        Log.d(tag, "CLOUD_APP_MSG_SHOW_FLOAT_MENU for game ");
                        if (ctlBarMini != null) {
                            ctlBarMini.setVisibility(View.VISIBLE);
                        }
                        if (controlPanel != null) {
                            controlPanel.setVisibility(View.GONE);
                        }
                    } else {
                        if (ctlBarMini != null) {
                            ctlBarMini.setVisibility(View.GONE);
                        }
                        if (controlPanel != null && !controlPanel.isShown()) {
                            Log.d(tag, "CLOUD_APP_MSG_SHOW_FLOAT_MENU for phone");
                            controlPanel.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }


    };

    /**
     * Only a GONE float button is made visible; an INVISIBLE one is left as it is.
     */
    public final void showFloatButton() {
        if (controlPanel != null) {
            if (controlPanel.getFloatButton() != null) {
                if (controlPanel.getFloatButton().getVisibility() == View.GONE) {
                    controlPanel.getFloatButton().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Any open dialog and the loading screens are closed before asking. Empty button texts fall
     * back to built-in strings.
     */
    public final void showReopenDialog(String title, String reopen, String pending) {
        long curTime = System.currentTimeMillis();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        closeLoadingUI();

        String reopenText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_reopen);
        if (!TextUtils.isEmpty(reopen)) {
            reopenText = reopen;
        }
        String pendingText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel);
        if (!TextUtils.isEmpty(pending)) {
            pendingText = pending;
        }

        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .cancel(pendingText)
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        // Giving up releases the session before finishing.
                        releaseAllResource();
                        finish();
                    }
                })
                .confirm(reopenText)
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        Log.i(tag, "click reopen");
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        // Reconnecting reuses the original launch method and extras. The transfer
                        // loading view then covers the screen until progress is reported.
                        handleConnect(CloudPlayerActivity.this);
                        if (!ViewHelper.isShowingTransDeviceLoading()) {
                            Log.i(tag, "alertReconnectDialog  show loadingUi  ");
                            ViewHelper.showTransferDeviceLoadingView(CloudPlayerActivity.this,
                                    ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), true);
                        }
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * The confirm button here does not dismiss the dialog: it shows a toast and asks the remote
     * device to reboot. The exit button closes the dialog and finishes.
     */
    public final void showRebootDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String exitText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
        if (dialogUIConfig != null) {
            DialogUIConfig.AlertTextDefine textDefine = dialogUIConfig.alertTextDefine;
            if (textDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(textDefine.btn_exit);
                if (!TextUtils.isEmpty(temp)) {
                    exitText = temp;
                }
            }
        }

        dialog = new CloudPlayerDialog.Builder(this)
                .setDialogLayout(R.layout.unisdk_custom_view_dialog_tip_reboot_ok_button)
                .content(title)
                .confirm(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_reboot))
                .cancel(exitText)
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        Toast.makeText(dialog.getContext(), HotFixHandler.getString(R.string.unisdk_toast_rebooting), Toast.LENGTH_SHORT).show();
                        CloudPluginSdk.getInstance().reboot(null);
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * Either answer brings the float button back. Confirming reboots the remote device without
     * dismissing the dialog from this code.
     */
    public final void showRebootConfirmDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        showFloatButton();
                    }
                })
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        CloudPluginSdk.getInstance().reboot(null);
                        showFloatButton();
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * Confirming stops the stream and finishes, after handing over the hang-up time in
     * multiplexing mode; cancelling only closes the dialog.
     */
    public final void showStopDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                    }
                })
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                            CloudAppClient.setKeepingTime(hangUpTime);
                        }
                        CloudPluginSdk.getInstance().stop();
                        finish();
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * Single-button notice; pressing OK finishes the screen.
     */
    public final void showFinishDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        finish();
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * The idle prompt is skipped when the activity is gone or already showing it. "Continue"
     * re-arms idle detection and reconnects if the stream has stopped; "exit" finishes without
     * calling stop.
     */
    public final void showIdleDialog(String title) {
        if (isActivityGone()) {
            return;
        }
        if (isShowingDialog.get()) {
            Log.d(tag, "===== showing not handle=====");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String exitText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
        if (dialogUIConfig != null) {
            DialogUIConfig.AlertTextDefine textDefine = dialogUIConfig.alertTextDefine;
            if (textDefine != null) {
                String temp = DialogUtils.getDialogCustomizeDefineText(textDefine.btn_exit);
                if (!TextUtils.isEmpty(temp)) {
                    exitText = temp;
                }
            }
        }
        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_continue_play))
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        resetForegroundIdleState();
                        Log.i(tag, "showIdleDialog isPlaying = " + CloudPluginSdk.getInstance().isPlaying());
                        if (!CloudPluginSdk.getInstance().isPlaying()) {
                            handleConnect(CloudPlayerActivity.this);
                        }
                    }
                })
                .confirm(exitText)
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                            CloudAppClient.setKeepingTime(hangUpTime);
                        }
                        finish();
                    }
                })
                .orientation(orientation)
                .cancelable(true)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    // Every dismissal, whichever way it happens, clears the showing flag, resumes
                    // the player if the screen is still alive, resets the countdown to 10 and
                    // drops pending ticks.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowingDialog.set(false);
                        if (!isFinishing() && !isDestroyed()) {
                            if (playerFragment != null) {
                                playerFragment.onResume();
                            }
                        }
                        idleCountdown.set(10);
                        if (handler != null) {
                            handler.removeMessages(MSG_IDLE_COUNTDOWN);
                        }

                    }
                })
                .build();
        dialog.show();
        // The player pauses while the prompt is up, and the first countdown tick is due one second
        // after it appears.
        if (playerFragment != null) {
            playerFragment.onPause();
        }
        isShowingDialog.set(true);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_IDLE_COUNTDOWN, 1000);
        }
    }

    public final void initPlayerFragment() {
        // The fragment comes from the layout, so it must be declared there under this id. It gets
        // messageCallback and is bound to the client before being shown.
        playerFragment = (PlayerFragment) getFragmentManager().findFragmentById(R.id.cloud_player_fragment_player);
        playerFragment.setCallback(messageCallback);
        CloudAppClient.bindFragment(playerFragment, null);
        getFragmentManager().beginTransaction().show(playerFragment).commit();

        String tip = HotFixHandler.getString(R.string.unisdk_ui_loading_text);

        playerFragment.setProgressBar(tip,
                new PlayerFragment.OnProgressBarListener() {
                    @Override
                    public void onProgressBarVisible(int percent) {
                        // Progress is ignored before launch. A percent of 0 means loading
                        // restarted: a pending completion is cancelled and the transfer loading
                        // view is shown unless a dialog is open. Any other percent replaces a
                        // pending completion with a fresh one, so only one close ever waits in the
                        // queue.
                        if (!isLaunched) {
                            Log.i(tag, " OnProgressBarVisible has not launched return " + percent);
                            return;
                        }
                        Log.i(tag, " OnProgressBarVisible " + (percent == 0));
                        if (percent == 0) {
                            if (dialog != null && dialog.isShowing()) {
                                Log.i(tag, " OnProgressBarVisible has alert dialog return ");
                                return;
                            }
                            if (handler != null && handler.hasMessages(MSG_TRANS_DEVICE_LAUNCH_COMPLETE)) {
                                handler.removeMessages(MSG_TRANS_DEVICE_LAUNCH_COMPLETE);
                            }

                            if (!ViewHelper.isShowingTransDeviceLoading()) {
                                Log.i(tag, " show loading view ");
                                ViewHelper.showTransferDeviceLoadingView(CloudPlayerActivity.this,
                                        ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), true);
                            }
                        } else {
                            if (handler != null) {
                                handler.removeMessages(MSG_TRANS_DEVICE_LAUNCH_COMPLETE);
                                handler.sendEmptyMessage(MSG_TRANS_DEVICE_LAUNCH_COMPLETE);
                            }
                        }
                    }
                });
    }

    /**
     * While the panel is open, the space view covers the rest of the screen, so a tap outside hits
     * its click handler and collapses the panel. The panel's blur background follows open and
     * closed when the float config enables it; errors are only printed.
     */
    public AbsControlPanel.OnShownListener panelShownListener = new AbsControlPanel.OnShownListener() {

        @Override
        public void onShown(boolean shown) {
            Log.i(tag, "onShown " + shown);
            if (spaceView != null) {
                spaceView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            }

            try {
                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig != null && startConfig.getFloatUIConfig() != null) {
                    if (startConfig.getFloatUIConfig().enableBlurBackground) {
                        if (shown) {
                            showBlurBackground(CloudPlayerActivity.this, CloudPlayerActivity.this, true);
                        } else {
                            showBlurBackground(CloudPlayerActivity.this, CloudPlayerActivity.this, false);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void initViews() {
        rootView = (ViewGroup) findViewById(R.id.cloud_player_root);
        spaceView = findViewById(R.id.cloud_player_space_view);
        controlPanel = (AbsControlPanel) findViewById(R.id.cloud_player_control_bar);
        ctlBarMini = (CloudGameCtlBarMini) findViewById(R.id.cloud_game_control_bar_mini);
        loadingTextContainer = (LinearLayout) findViewById(R.id.loading_progress_text_container);

        tphdControlBar = (TphdControlBar) findViewById(R.id.cloud_player_tphd_ctrl_bar);
        navigatorBar = (NavigatorBarWidget) findViewById(R.id.cloud_player_nav_widget);
        rotationWidget = (RotationWidget) findViewById(R.id.cloud_player_rotation_widget);
        blurView = findViewById(R.id.cloud_player_blur_view);
        // A touch outside first collapses the expanded menu of the mini bar and consumes the
        // touch; once the menu is collapsed, touches pass on.
        spaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!ctlBarMini.menuCollapsed.get()) {
                    ctlBarMini.menuView.callOnClick();
                    return true;
                }
                return false;
            }
        });
        ViewGroup contentView = rootView;
        Log.d(tag, "createLoadingView");
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();

        // Loading view choice: the host's own view if the config supplies one. Otherwise a
        // CloudPlayLoadingView that takes only the config's non-zero ids, colours and sizes and
        // non-empty text. Without a loading config, a LoadingView when Constants.isSS() holds and
        // otherwise a plain CloudPlayLoadingView.
        if (startConfig != null) {
            LoadingUIConfig loadingUIConfig = startConfig.getLoadingUIConfig();
            if (loadingUIConfig != null) {
                if (loadingUIConfig.startLoadingView != null) {
                    loadingView = loadingUIConfig.startLoadingView;
                } else {

                    CloudPlayLoadingView cLoadingView = new CloudPlayLoadingView(CloudPlayerActivity.this);
                    if (loadingUIConfig.loadingLayoutBackgroundResId != 0) {
                        cLoadingView.setBackgroundResource(loadingUIConfig.loadingLayoutBackgroundResId);
                    }
                    if (loadingUIConfig.tipsGifIconResId != 0) {
                        cLoadingView.setLoadingGifIcon(loadingUIConfig.tipsGifIconResId);
                    }
                    if (loadingUIConfig.tipsPngIconResId != 0) {
                        cLoadingView.setLoadingPngIcon(loadingUIConfig.tipsPngIconResId);
                    }
                    if (!TextUtils.isEmpty(loadingUIConfig.tipsText)) {
                        cLoadingView.setLoadingText(loadingUIConfig.tipsText);
                    }

                    if (loadingUIConfig.progressGifThumbResId != 0) {
                        cLoadingView.setLoadingProgressGifThumb(loadingUIConfig.progressGifThumbResId);
                    }
                    if (loadingUIConfig.progressPngThumbResId != 0) {
                        cLoadingView.setLoadingProgressPngThumb(loadingUIConfig.progressPngThumbResId);
                    }
                    if (loadingUIConfig.tipsTextColor != 0) {
                        cLoadingView.setLoadingTextColor(loadingUIConfig.tipsTextColor);
                    }
                    if (loadingUIConfig.tipsTextSize != 0) {
                        cLoadingView.setLoadingTextSize(loadingUIConfig.tipsTextSize);
                    }

                    loadingView = cLoadingView;


                }
            } else if (Constants.isSS()) {

                LoadingView sLoadingView = new LoadingView(CloudPlayerActivity.this);
                loadingView = sLoadingView;
            } else {

                CloudPlayLoadingView sLoadingView = new CloudPlayLoadingView(CloudPlayerActivity.this);
                loadingView = sLoadingView;
            }
        } else {

            CloudPlayLoadingView sLoadingView = new CloudPlayLoadingView(CloudPlayerActivity.this);
            loadingView = sLoadingView;
        }
        loadingView.setHandler(handler);

        // Added last, the loading view draws over the other children of the root at full size.
        if (contentView != null) {
            contentView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }


    }

    /**
     * The request code onActivityResult matches to read a scan result.
     */
    private static final int SCANNER_REQUEST_CODE = 238;

    /**
     * Confirming does the same as the panel's exit button: hang-up time in multiplexing mode,
     * stop, finish. Cancelling brings back the float button.
     */
    public final void showHoldStreamingDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CloudPlayerDialog.Builder(this)
                .content(title)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        showFloatButton();
                    }
                })
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                            CloudAppClient.setKeepingTime(hangUpTime);
                        }
                        CloudPluginSdk.getInstance().stop();
                        finish();
                    }
                })
                .orientation(orientation).build();
        dialog.show();
    }

    /**
     * Registered with the plugin in every onResume; PlayerSdkCallback gets this activity to drive
     * its UI.
     */
    public final CloudAppClient.Callback sdkCallback = new PlayerSdkCallback(this);

    /**
     * GAME style hides the panel and brings the mini bar to the front. Otherwise the panel comes
     * to the front and gets the config. isForceOpen also enables the buttons that need a running
     * stream; onCreate passes false, so they stay off until updatePushStreamLayoutStatus(true).
     */
    public static void openFloatButton(CloudPlayerActivity activity, boolean isForceOpen) {
        Log.i(activity.tag, " openFloatButton Begin ");
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();

        if (startConfig != null && startConfig.getFloatUIConfig() != null &&
                startConfig.getFloatUIConfig().floatStyle == FloatUIConfig.FloatStyle.GAME) {
            if (activity.controlPanel != null) {
                activity.controlPanel.setVisibility(View.GONE);
            }

            if (activity.ctlBarMini != null) {
                if (!activity.ctlBarMini.isShown()) {
                    Log.i(activity.tag, " openFloatButton for GAME");
                    activity.ctlBarMini.bringToFront();
                    activity.ctlBarMini.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (activity.ctlBarMini != null) {
                activity.ctlBarMini.setVisibility(View.GONE);
            }

            if (activity.controlPanel != null) {

                if (!activity.controlPanel.isShown()) {
                    Log.i(activity.tag, " openFloatButton for PHONE");
                    activity.controlPanel.bringToFront();
                    activity.controlPanel.setVisibility(View.VISIBLE);
                }

                activity.controlPanel.setBaseConfig(startConfig, isForceOpen);

                activity.controlPanel.setEnableInStreamingMenuButton(isForceOpen);
            }
        }
    }

    /**
     * These static wrappers let code outside the class call the instance methods.
     */
    public static void requestShowFloatButton(CloudPlayerActivity activity) {
        activity.showFloatButton();
    }

    public static void requestBlurLoading(CloudPlayerActivity activity, Activity context, boolean isShow) {
        activity.showBlurLoading(context, isShow);
    }

    public static void requestApplyStretch(CloudPlayerActivity activity, FrameAspectType type) {
        activity.applyStretch(type);
    }

    public static boolean setLaunched(CloudPlayerActivity activity, boolean isLaunched) {
        activity.isLaunched = isLaunched;
        return isLaunched;
    }

    public static boolean setPendingLaunch(CloudPlayerActivity activity, boolean isPendingLaunch) {
        activity.isPendingLaunch = isPendingLaunch;
        return isPendingLaunch;
    }


    public static boolean setDoingTransferDevice(CloudPlayerActivity activity, boolean isDoingTransferDevice) {
        activity.isDoingTransferDevice = isDoingTransferDevice;
        return isDoingTransferDevice;
    }

    public static boolean setEntryForegroundIdle(CloudPlayerActivity activity, boolean isEntryForegroundIdle) {
        activity.isEntryForegroundIdle = isEntryForegroundIdle;
        return isEntryForegroundIdle;
    }

    /**
     * Returns null without a start config. Otherwise it appends the share id, package name, user
     * key and token as query values s, p, k and t, each passed through Uri.encode, so a share id
     * of "a b" becomes "a%20b".
     */
    public static String buildShareUrl(CloudPlayerActivity activity) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null) {
            return null;
        }

        String uid;
        String loginToken;
        uid = startConfig.getuKey();
        loginToken = startConfig.getuToken();

        String temp = "https://cloud.example/fastcloud_h5/game.html?cloudsample://open/params?";

        String sid = CloudAppClient.share();

        String result = String.format("%ss=%s&p=%s&k=%s&t=%s", temp, Uri.encode(sid), Uri.encode(activity.pkgName), Uri.encode(uid), Uri.encode(loginToken));
        return result;
    }


}
