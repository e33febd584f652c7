/*
 * Drives periodic screenshots of cloud phones through CloudAppClient. requestScreenshot reads
 * settings from a start-config Bundle and fills in defaults, then connectScreenShotDevices builds
 * a JSON list of target devices from phone info cached in SpUtils and either refreshes the running
 * screenshot session or opens a new one. On failure the listener receives FAILED and
 * pendingListener and pendingDeviceId are cleared. On success pendingDeviceId is recorded and, if
 * handler is set, a message is scheduled to clear pendingListener 30 seconds later.
 * startLineScreenshot separately reconnects on a background thread after a delay, and skips the
 * call while the connecting flag shows a reconnect in flight.
 */
package com.sq.sdk.cloudgame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.utils.SpUtils;
import com.sq.sdk.cloudgame.callback.ScreenshotHistory;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler field can deliver the delayed reset message back to
 * handleMessage.
 */
public final class ScreenshotManager implements Handler.Callback {
    /**
     * 截图保存目录
     */
    public static String screenshotDir;

    /**
     * 默认的刷新时间
     */
    public int screenshotInterval = 60;

    /**
     * 需要截图的云机 userPhoneId 列表
     */
    public volatile List<String> deviceIdList;

    /**
     * 截图结果监听
     */
    public ICloudSdkListener pendingListener;

    /**
     * 当前截图的云机 userPhoneId
     */
    public String pendingDeviceId;

    /**
     * 用于连接场景的控制，无需重复连接
     */
    public boolean connecting = false;

    /**
     * 单例持有静态实例
     */
    public static class Holder {
        /**
         * Created when Holder is first loaded, giving one shared instance.
         */
        public static final ScreenshotManager INSTANCE = new ScreenshotManager();
    }

    /**
     * Clears pendingListener on every call. Non-positive intervals are ignored and keep the
     * previous value, which starts at 60.
     */
    public void setScreenshotInterval(int interval) {
        this.pendingListener = null;
        if (interval > 0) {
            this.screenshotInterval = interval;
        }
    }

    /**
     * 延迟 seq * 500 毫秒后重新连接截图 ws
     */
    public final void startLineScreenshot(int seq, Bundle startConfig) {
        Log.d("ScreenshotHelper", "toConnectWsScreenshotInAppStart requestCount " + seq);
        
        // Does nothing when seq is 0 or less, or while a previous reconnect is still running.
        // connecting is set here and cleared by the worker thread after the reconnect call
        // returns.
        if (seq > 0 && !this.connecting) {
            // The delay grows linearly with seq; for example, seq 3 waits 1500 ms.
            int delayMillis = 500 * seq;
            connecting = true;

            Runnable runnableTask = new Runnable() {
                @Override
                public void run() {

                    try {
                        // Sleeping on the new thread keeps the caller unblocked. An interrupt only
                        // cuts the wait short, and the reconnect still happens.
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    CloudAppClient.connectWsScreenshotAppRestart(startConfig);
                    setConnecting(ScreenshotManager.this, false);
                }
            };
            Thread thread = new Thread(runnableTask);
            thread.start();
        }
    }

    public final void requestScreenshot(Bundle startConfig, ICloudSdkListener listener) {

        String appId = startConfig.getString("accessToken");
        String userPhoneId = startConfig.getString("userPhoneId");
        String userId = startConfig.getString("userId");
        int[] resolution = startConfig.getIntArray("screenshot_resolution");
        // Missing keys read as 0 for int and double, so an absent interval falls back to
        // screenshotInterval below.
        int interval = startConfig.getInt("screenshotInterval");
        double compressRatio = startConfig.getDouble("compressRatio");
        int quality = startConfig.getInt("quality");

        if (interval == 0) {
            interval = this.screenshotInterval;
        }
        //设置具体的screenshot的参数 ，streaming

        boolean isHasPhone = ((CloudSdk) CloudSdk.getInstance()).getStartConfig() != null;
        boolean isSuccess = false;
        // isHasPhone becomes the refresh flag: when CloudSdk already holds a start config, the
        // running session is updated instead of reconnected. The caller's userPhoneId and
        // accessToken go in as userId and token.
        isSuccess = connectScreenShotDevices(isHasPhone, userPhoneId, appId,
                interval,compressRatio,quality);
        Log.d("ScreenshotHelper", "toExecScreenShot interval = " + interval + ", " + isSuccess);
        if (!isSuccess) {
            respScreenshotFailed(listener);
        } else {
            // The reset timer is sent only when handler has been assigned; otherwise no timer
            // clears pendingListener.
            this.pendingDeviceId = userPhoneId;
            if (handler != null) {
                // 30秒后重置监听
                handler.sendEmptyMessageDelayed(MSG_WHAT_SCREENSHOT_REFRESH, 1000 * 30);
            }
        }
    }

    /**
     * 当前api无法响应的返回数据回调
     *
     * @param listener
     */
    public final void respScreenshotFailed(ICloudSdkListener listener) {
        Log.d("ScreenshotHelper", "respScreenshotFailed ");
        if (listener != null) {
            listener.onMessage(ICloudSdkListener.FAILED, "未获取到当前云机信息，请检查云机已在运行中！");
        }
        // Cancels any pending reset so a stale timer does not fire after this failure.
        if (this.handler != null) {
            this.handler.removeMessages(MSG_WHAT_SCREENSHOT_REFRESH);
        }

        this.pendingListener = null;
        this.pendingDeviceId = null;
    }


    /**
     * 开启ws
     *
     * @param isRefresh boolean
     * @param userId    String
     * @param token     String
     */
    public boolean connectScreenShotDevices(boolean isRefresh, String userId,
                              String token, int interval, double compressRatio, int quality) {
        Log.i("ScreenshotHelper", "==== startWsScreenshot begin ===== ");
        // Posts ScreenshotMainThreadTask to the main looper without waiting for it, then continues
        // on the calling thread.
        new Handler(Looper.getMainLooper()).post(new ScreenshotMainThreadTask(this));
        Map<String, String> map = SpUtils.getUserPhoneInfoMap();
        // With no cached phone info no device can be addressed, so false makes requestScreenshot
        // report a failure.
        if (map == null || map.size() == 0) {
            Log.d("ScreenshotHelper", "  startWsScreenshot line799 return");
            return false;
        }
        try {
            // Blocks the calling thread for 100 ms; an interrupt lands in the catch block and
            // returns false.
            Thread.sleep(100);
            Log.i("ScreenshotHelper", "startWsScreenshot start connect ");
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            data.put("token", token);
            // Non-positive values get defaults: compressRatio 0 becomes 0.5 and quality -1 becomes
            // 100.
            data.put("compressRatio", compressRatio <= 0 ? 0.5f : compressRatio);
            data.put("quality", quality <= 0 ? 100 : quality);

            JSONArray array = new JSONArray();
            // An empty userId means every cached phone that also appears in deviceIdList. Entries
            // with an empty value are skipped, and a null or empty deviceIdList adds no devices.
            if (TextUtils.isEmpty(userId)) {
                Log.i("ScreenshotHelper", "startWsScreenshot read cache size = " + map.size() + ", mCurUserPhoneIdList " + deviceIdList);
                if (deviceIdList != null){
                    Log.d("ScreenshotHelper", "startWsScreenshot mCurUserPhoneIdList size = " + deviceIdList.size());
                }
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // 判空
                    if (TextUtils.isEmpty(entry.getValue())) {
                        Log.w("ScreenshotHelper", "Not userPhoneId list data ...");
                        continue;
                    }
                    boolean contains = false;
                    //仅仅需要选定的列表，如果当前userPhoneID不在当前的列表中，直接continue
                    if (deviceIdList != null && deviceIdList.size() > 0){
                        for (String userPhoneId : deviceIdList){
                            if (entry.getValue().equals(userPhoneId)){
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (contains) {
                        // Each device entry carries its target PNG path,
                        // screenshotDir/<userPhoneId>.png, plus the address, port and box id
                        // looked up by userPhoneId.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userPhoneId", entry.getValue());
                        // 路径和userPhoneId对应
                        jsonObject.put(
                                "screenshotPath", screenshotDir + "/" + entry.getValue() + ".png");
                        // 设备地址 和 端口
                        jsonObject.put("address", SpUtils.getIP(entry.getValue()));
                        jsonObject.put("aport", SpUtils.getPort(entry.getValue()));
                        jsonObject.put("deviceId", SpUtils.getBoxId(entry.getValue()));
                        array.put(jsonObject);
                    }
                }
            } else {
                // 判空
                if (SpUtils.isExistUserId(userId)) {
                    // A named phone is added only if SpUtils knows it; otherwise devices is sent
                    // as an empty array.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userPhoneId", userId);
                    // 路径和userPhoneId对应
                    jsonObject.put("screenshotPath", screenshotDir + "/" + userId + ".png");
                    // 设备地址 和 端口
                    jsonObject.put("address", SpUtils.getIP(userId));
                    jsonObject.put("aport", SpUtils.getPort(userId));
                    jsonObject.put("deviceId", SpUtils.getBoxId(userId));
                    array.put(jsonObject);
                }
            }
            data.put("devices", array);
            Log.i("ScreenshotHelper", "startWsScreenshot isRefresh " + isRefresh + ", interval " + interval);
            Log.i("ScreenshotHelper", "startWsScreenshot connectDevices " + array.toString());

            // 按刷新间隔更新超时时间
            ScreenshotHistory.intervalMs = (interval == 0 ? 60 : interval) * 1000;
            // Intervals are in seconds and 0 becomes 60, so the ScreenshotHistory.intervalMs set
            // above is 60000 in that case, or 30000 for an interval of 30.
            if (isRefresh) {
                CloudAppClient.updateScreenShot(false, data, interval == 0 ? 60 : interval, userId);
            } else {
                // A fresh connection clears the recorded screenshot times before connecting.
                ScreenshotHistory.screenshotTimes.clear();
                CloudAppClient.connectDevices(data, interval == 0 ? 60 : interval);
            }
            return true;
        } catch (Exception e) {
            // JSON or client exceptions turn into false, which requestScreenshot reports as a
            // failure.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The what code of the delayed message that resets pendingListener.
     */
    private static final int MSG_WHAT_SCREENSHOT_REFRESH = 5501;

    public Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_SCREENSHOT_REFRESH) {
            // Only clears the listener. Returning false lets the Handler's own handleMessage also
            // receive the message.
            if (pendingListener != null) {
                this.pendingListener = null;
                Log.d("ScreenshotHelper", "screenshot refresh manual reset");
            }
        }
        return false;
    }

    /**
     * Static setter used from the reconnect thread to clear the connecting guard; it returns the
     * value it set.
     */
    public static boolean setConnecting(ScreenshotManager screenshotHelper, boolean connecting) {
        screenshotHelper.connecting = connecting;
        return connecting;
    }
}
