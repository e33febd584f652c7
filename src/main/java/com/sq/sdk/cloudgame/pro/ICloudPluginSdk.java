/*
 * Contract of the cloud game plugin SDK, covering SDK setup and release, starting and stopping a
 * cloud app in a PlayerFragment, device lists and file or app uploads, input and audio, extension
 * messages, player resolution, and the screenshot link. CloudPluginSdk implements it mostly by
 * forwarding to CloudSdk and CloudAppClient.
 */
package com.sq.sdk.cloudgame.pro;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 云游插件sdk
 */

public interface ICloudPluginSdk {


    /**
     * In CloudPluginSdk the callback is passed through with the context and config to
     * CloudSdk.initImpl, whose result is returned.
     */
    boolean init(Context context, SdkConfig config, CloudAppClient.Callback callback);

    /**
     * 释放sdk对象
     */
    boolean fini();

    /**
     * 设置sdk回调
     */
    void setSdkCallback(CloudAppClient.Callback callback);


    /**
     * 请求刷新截图
     */
    void requestNotifyScreenshot(Bundle param, IRequestListener listener);

    /**
     * 启动云应用
     */
    void launchApp(String appId);

    /**
     * 设置云端设备列表
     */
    void setDeviceList(List<String> deviceIds);

    /**
     * 请求上传应用
     */
    void uploadApps(String apkDir, Map<String, String> configs);

    /**
     * 上传文件到云端
     *
     * @param srcDir   手机上文件绝对路径
     * @param destDir  需要上传到云端的位置
     * @param mimetype 文件类型
     */
    void uploadFiles(String srcDir, String destDir, FileMimeType mimetype, IRequestListener l);

    /**
     * 取消上传文件
     *
     * @param srcDir 手机上文件绝对路径
     */
    void cancelUploadFile(String srcDir, String destDir, IRequestListener l);

    /**
     * 获取正在被上传的文件
     */
    Set<String> getUploadingFiles();

    /**
     * 设置全局上传监听
     */
    void setUploadGlobalListener(IRequestListener l);

    /**
     * CloudPluginSdk returns CloudSdk's value unchanged.
     */
    long getCurrentDeviceRegionId();

    /**
     * The key code is sent unchanged to CloudAppClient.sendKeyEvent.
     */
    void sendKeyEvent(int keyevent);

    /**
     * 是否静音
     */
    void muteVoice(boolean isMute);

    /**
     * sdk上传日志文件
     */
    void uploadSdkLogs(Bundle param, IRequestListener listener);

    /**
     * A null bundle selects the reboot without parameters.
     */
    void reboot(Bundle param);

    /**
     * 拉起云应用
     *
     * @param fragment 云游播放容器
     */
    boolean start(Context context, StartConfig startConfig, PlayerFragment fragment);

    /**
     * 结束云应用
     */
    void stop();


    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * The two strings are forwarded unchanged to CloudSdk.saveExtMessageToCloud.
     */
    void saveExtMessageToCloud(String type, String payload);

    /**
     * The payload is sent as-is through CloudSdk.sendMsgToCloud.
     */
    void sendExtMessageToCloudapp(String payload);


    /**
     * 设置分辨率
     */
    void setProfile(int profile);

    /**
     * 获取播放方向
     */
    int getPlayerOrientation();

    /**
     * 调整播放画面比例和边距
     *
     * @param userPhoneId     用户id
     * @param fragment        播放容器
     * @param isOpenNavBar    虚拟按键条是否打开
     * @param orientation     屏幕方向
     * @param navbar_realSize 虚拟按键条尺寸
     */
    void adjustPlayerResolution(String userPhoneId, PlayerFragment fragment, boolean isOpenNavBar, int orientation, int navbar_realSize);

    /**
     * 开始连接截图
     */
    void startSdkLinkScreenshot();

    /**
     * 刷新截图
     */
    void refreshSdkLinkScreenshot(Bundle param, ICloudSdkListener cloudSdkListener);

    /**
     * CloudPluginSdk passes the first argument on as the screenshot url together with path, with
     * no listener.
     */
    void onSdkLinkScreenshotUpdate(String cloudId, String path);

    /**
     * The argument is passed to CloudSdk as the failure message.
     */
    void onSdkLinkScreenshotFailed(String cloudId);

    /**
     * Forwarded unchanged, with its extra bundle and device list, to CloudSdk.
     */
    void initSdkLineScreenshot(Bundle extParam, List<ScreenshotDevice> deviceList);

    /**
     * sdk版本号
     */
    String getVersion();

}
