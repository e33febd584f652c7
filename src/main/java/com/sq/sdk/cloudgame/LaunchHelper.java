/*
 * Starts or switches a cloud phone session and reports outcomes through the listener held by
 * StartConfig. launch stores the screenshot directory in the static field, then either hands a
 * switch to a background task or, when no CloudPlayerActivity exists, disconnects devices and
 * calls startCloudPlayerActivityAndTask. That method picks one of three screens: the streaming SDK
 * default UI, a separate multi-task window, or CloudPlayerActivity. actionChangeDevice and
 * actionReStartDevice post an action message to the listener, then fire the caller's click
 * listener with a synthetic view carrying the switch-device id. getScreenshotPicturePath relies on
 * launch having set screenshotDir first; before that, the path starts with "null".
 */
package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.sq.base.ActivityHelper;
import com.sq.base.MultiTaskCollector;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.sq.sdk.cloudgame.ui.MultiTaskActivity;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;
import com.galravex.cloudphone.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchHelper {

    /**
     * Shared static state, overwritten by each launch call and read by getScreenshotPicturePath,
     * so the most recent launch decides the directory for every later caller.
     */
    public static String screenshotDir;

        /**
         * 以串流默认UI、多任务窗口或 CloudPlayerActivity 启动云机画面
         */
        public static void startCloudPlayerActivityAndTask(final Context cx, final Bundle extras,
                                                           final StartConfig cfg, final String path, final String method) {
            Log.i("LaunchHelper", "[trace] startCloudPlayerActivityAndTask launchMode "
                    + method);
            // Stays null on the default-UI branch; it is only looked up when the SDK's own screens
            // are used.
            String taskId = null;
            // The default UI always gets show_menu set to true. A method of "share" opens a shared
            // device, and any other value, including null, calls start.
            if (cfg.isUseStreamAcsPayerUI()) {
                Log.d("LaunchHelper", "exec start with streaming sdk default ui");
                extras.putBoolean("show_menu", true);
                if ("share".equals(method)) {
                    CloudAppClient.openSharedDevice(null, extras);
                } else {
                    CloudAppClient.start(null, extras);
                }

            } else {
                MultiTaskCollector.getInstance();
                String userPhoneId = cfg.getUserPhoneId();
                // 查找该云机已存在的任务
                com.sq.base.pub.Log.print("MultiTaskCollector",
                        "getTask before " + MultiTaskCollector.taskIdMap.size() + ", " + userPhoneId);
                // The lookup runs only for a non-empty id and a non-empty map; otherwise taskId
                // stays null.
                if (!TextUtils.isEmpty(userPhoneId) && MultiTaskCollector.taskIdMap.size() != 0) {
                    taskId = MultiTaskCollector.taskIdMap.get(userPhoneId);
                    com.sq.base.pub.Log.print("MultiTaskCollector", "getTask taskId " + taskId);
                }
                // A new multi-task window opens only when no task is recorded for this phone and
                // the config asks for split windows. A phone that already has a task id, or a
                // config without split windows, goes to CloudPlayerActivity instead.
                if (taskId == null && cfg.getSpiltMultiTaskWindow()) {
                    Log.i("LaunchHelper", "exec start with multiple task ");
                    Intent intentMultiTaskActivity = new Intent(cx,
                            MultiTaskActivity.class);
                    // NEW_DOCUMENT together with MULTIPLE_TASK makes Android create a fresh task
                    // on each start, so each window gets its own entry in recents.
                    intentMultiTaskActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intentMultiTaskActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intentMultiTaskActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentMultiTaskActivity.putExtra("userPhoneId",
                            cfg.getUserPhoneId());
                    // taskName is added only when the name list is non-empty and the entry at the
                    // configured device position is non-empty.
                    if (cfg.getDeviceNameList() !=null && cfg.getDeviceNameList().size()>0 && !TextUtils.isEmpty(cfg.getDeviceNameList().get(cfg.getDevicePosition()))){
                        intentMultiTaskActivity.putExtra("taskName", cfg.getDeviceNameList().get(cfg.getDevicePosition()));
                    }
                    // Uses the same layout as getScreenshotPicturePath: with path "/data/shots"
                    // and id "p1" the value is "/data/shots/p1.png".
                    intentMultiTaskActivity.putExtra("screenshotPath",
                            path + "/" + cfg.getUserPhoneId() + ".png");
                    intentMultiTaskActivity.putExtra("method", method);
                    // The configured default screenshot takes priority, and the loading view's
                    // blurred background is the fallback. If both are null, no screenshot bytes
                    // are sent.
                    Bitmap bitmap = cfg.getPhoneTaskWinDefaultScreenshot();
                    if (bitmap == null && cfg.getLoadingUIConfig() != null) {
                        BaseStartLoadingView startLoadingView = cfg.getLoadingUIConfig().startLoadingView;
                        if (startLoadingView != null) {
                            bitmap = startLoadingView.getBlurBackgroundBitmap();
                        }
                    }
                    if (bitmap != null) {
                        Log.i("LaunchHelper", " putExtra  " + bitmap );
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Bitmaps travel in the intent as compressed bytes. The screenshot is sent
                        // as JPEG at quality 100, and the icon below as PNG.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        intentMultiTaskActivity.putExtra("screenshotPhoneDesktopBP", baos.toByteArray());
                    }
                    if (cfg.getPhoneTaskWinIcon() != null) {
                        ByteArrayOutputStream icon = new ByteArrayOutputStream();
                        cfg.getPhoneTaskWinIcon().compress(Bitmap.CompressFormat.PNG, 100, icon);
                        intentMultiTaskActivity.putExtra("taskIcon", icon.toByteArray());
                    }
                    // Added after the explicit extras, so any key in extras with the same name,
                    // such as "method", overwrites the value set above.
                    intentMultiTaskActivity.putExtras(extras);
                    cx.startActivity(intentMultiTaskActivity);
                } else {
                    Log.d("LaunchHelper", "exec start with union sdk "
                            + "CloudPlayerActivity ui");
                    Intent intentCloudPlayerActivity;
                    Log.i("LaunchHelper",
                            "[trace] intentCloudPlayerActivity BEGIN ------ ");
                    // Records a timing mark in extras before the activity is started.
                    LaunchCost.traceCostInPartKey(extras, "UI_call_activity_begin");
                    intentCloudPlayerActivity = new Intent(cx,
                            CloudPlayerActivity.class);
                    intentCloudPlayerActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // setFlags replaces the whole flag set, leaving only NEW_TASK, which lets a
                    // non-Activity context start the activity.
                    intentCloudPlayerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentCloudPlayerActivity.putExtra("method", method);
                    intentCloudPlayerActivity.putExtras(extras);
                    cx.startActivity(intentCloudPlayerActivity);
                    // The transition is suppressed only when the caller is an Activity, since
                    // overridePendingTransition exists only there.
                    if (cx instanceof Activity) {
                        ((Activity) cx).overridePendingTransition(0, 0);
                    }
                }
            }
        }


    /**
     * 打开或者切换云机
     */
    public static boolean launch(final Context context, final StartConfig startConfig,
            final Bundle extras, final String screenshotDir, final String method) {
        Log.i("LaunchHelper", "[trace] startCloudPhone begin isSwitch "
                + startConfig.isSwitchCloudPhone());
        // Tells the started screen whether this launch is a switch between phones.
        extras.putBoolean("transferPhone", startConfig.isSwitchCloudPhone());
        LaunchHelper.screenshotDir = screenshotDir;
        if (startConfig.isSwitchCloudPhone()) {
            Log.i("LaunchHelper", " ----------- change cloud phone begin ----------- ");
            // The cast to Activity and the loading view are inside the try, so any exception,
            // including a non-Activity context, is printed and the switch still proceeds.
            try {
                ViewHelper.showTransferDeviceLoadingView((Activity) context, startConfig, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
                // Timestamp taken before the work is queued and passed to the task along with the
                // other launch arguments.
                long threadsBegin = System.currentTimeMillis();

            // Runs in the background through Utils.threadWork, and true is returned without
            // waiting for the switch to finish.
            Utils.threadWork(new LaunchHelper$SwitchPhoneTask(threadsBegin, context, extras, startConfig, screenshotDir, method));
        } else {
            // Outside a switch, only one CloudPlayerActivity may run. If one exists, the listener
            // receives FAILED with a "running or exiting, please wait" message and false is
            // returned.
            boolean existActivity = ActivityHelper.isActivityExist(CloudPlayerActivity.class);
            if (!existActivity) {
                // Existing device connections are dropped before the new screen is started.
                CloudAppClient.disconnectDevices();
                startCloudPlayerActivityAndTask(context, extras, startConfig, screenshotDir, method);
            } else {
                Log.i("LaunchHelper", "isActivityExist true return");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", ICloudSdkListener.FAILED);
                    jsonObject.put("message", "正在运行(或退出)中，请稍等！ ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startConfig.getListener().onMessage(ICloudSdkListener.FAILED, jsonObject.toString());
                return false;
            }
        }
        // True means the start or switch was dispatched, not that it completed.
        return true;
    }

    /**
     * 点击拨号盘切换卡片
     */
    public static boolean actionChangeDevice(final Context context, final StartConfig startConfig,
            final int position, View.OnClickListener listener) {
        Log.d("LaunchHelper", "actionChangeDevice position = " + position);
        // 切换前数据统计
        if (startConfig != null && startConfig.getListener() != null) {
            // A JSONException from building the message is printed and the click is still
            // dispatched below.
            try {
                JSONObject data = new JSONObject();
                data.put(
                        ICloudSdkListener.RESP_KEY_ACTION, ICloudSdkListener.ACTION_CHANGE_PHONE);
                data.put("position", position);
                if (startConfig.getListener() != null) {
                    startConfig.getListener().onMessage(ICloudSdkListener.SUCCESS, data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Passes a freshly built View whose id is the switch-device control, so a listener that
        // dispatches on view id handles it like a tap on that control. An exception from the
        // listener returns false. A null listener or context skips the click and still returns
        // true.
        try {
            if (listener != null && context != null) {
                View view = new View(context);
                view.setId(R.id.sq_cloudplay_ctrl_switch_device_clicked);
                listener.onClick(view);
            }
            android.util.Log.d("LaunchHelper", "actionChangeDevice success position = " + position);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 数据回调，实现重启云机等动作
     */
    public static boolean actionReStartDevice(
            final Context context, final StartConfig startConfig, final View.OnClickListener listener) {
        Log.d("LaunchHelper", "actionReStartDevice begin ");
        // Follows the same steps as actionChangeDevice, but the action asks for a token update and
        // restart and the position comes from the config. It dispatches the same switch-device id,
        // and any exception in the outer try returns false.
        try {
            // 切换前数据统计
            if (startConfig != null && startConfig.getListener() != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put(
                            ICloudSdkListener.RESP_KEY_ACTION, ICloudSdkListener.ACTION_UPDATE_TOKEN_AND_RESTART_PHONE);
                    data.put("position", startConfig.getDevicePosition());
                    if (startConfig.getListener() != null) {
                        startConfig.getListener().onMessage(ICloudSdkListener.SUCCESS, data.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null && context != null) {
                View view = new View(context);
                view.setId(R.id.sq_cloudplay_ctrl_switch_device_clicked);
                listener.onClick(view);
            }
            android.util.Log.d("LaunchHelper", "actionReStartDevice success ");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取截图保存地址
     */
    public static String getScreenshotPicturePath(String userPhoneId) {
        // With screenshotDir "/data/shots" and id "p1" the result is "/data/shots/p1.png".
        return screenshotDir + "/" + userPhoneId + ".png";
    }

    /**
     * 判断截屏是否存在
     */
    public static boolean isExistScreenshotPicture(String path) {
        // A null or empty path returns false without touching the file system, and an exception
        // while checking also ends in false.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                boolean isExist = file.isFile() && file.exists();
                return isExist;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isHasStartedDevice(String userPhoneId) {
        // True only when SpUtils reports the id as stored.
        return SpUtils.isExistUserId(userPhoneId);
    }

}
