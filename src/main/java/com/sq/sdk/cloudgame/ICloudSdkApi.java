package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICloudSdkApi {
    /**
     * 初始化产品配置文件
     *
     * @param context   上下文
     * @param sdkConfig sdk配置文件
     * @return boolean
     */
    boolean init(Context context, SdkConfig sdkConfig);

    /**
     * 初始化Lin截图配置文件
     *
     * @param config 初始化配置参数类型Bundle SQ_BUNDLE_KEY_PKG | SQ_BUNDLE_KEY_OWNER |
     *               SQ_BUNDLE_KEY_SECRET | SQ_BUNDLE_KEY_SCREENSHOT_INTERVAL |
     *               SQ_BUNDLE_KEY_SCREENSHOT_URL
     */
    void initSdkLineScreenshot(Bundle config);

    /**
     * 初始化Lin截图配置文件，设置extraDeviceIds后可截取其他设备
     *
     * @param config        参考{@link #initSdkLineScreenshot(Bundle)}
     * @param extraDeviceIds 被截取的设备列表
     */
    void initSdkLineScreenshot(Bundle config, List<ScreenshotDevice> extraDeviceIds);

    /**
     * 手动调用截图回调通知SDK截图完成
     * @param result 特定的参数结构
     */
    void notifyScreenshot(final Bundle result, final ICloudSdkListener listener);

    /**
     * 轮询的方式拉取截图
     *
     * @param result   特定的参数结构Bundle
     * @param listener 结果回调接口
     */
    void pollingGetScreenshot(final Bundle result, final ICloudSdkListener listener);


    /**
     * 发起初始化的一些列操作
     *
     * @return boolean
     */
    boolean start(Context context, StartConfig startConfig);

    /**
     * 直接传入参数启动
     *
     * @param bundle 启动参数
     */
    boolean startDirect(Context context, StartConfig mStartConfig, Bundle bundle);

    /**
     * 退出sdk的授权流程
     *
     * @param context 上下文
     */
    boolean stop(Context context);

    /**
     * 释放初始化的数据和资源
     *
     * @return boolean
     */
    boolean fini();

    /**
     * 清除云手机SDK缓存
     *
     * @return 成功 true, 失败 false
     */
    boolean cleanCloudSdkCache();

    /**
     * 获取当前设备ID
     *
     * @return 当前设备Id
     */
    String getDeviceId();

    /**
     * 当前SDK版本号
     *
     * @return 当前SDK版本号
     */
    String getVersion();

    /**
     * 调节画质等级
     *
     * @param qualityLevel {@link QualityLevel}
     * @return 成功 true, 失败 false
     */
    boolean tuneQuality(QualityLevel qualityLevel);


    /**
     * 请求租赁设备列表
     *
     * @param config   参考{@link #initSdkLineScreenshot(Bundle)}
     * @param listener 回调接口
     */
    void requestDeviceList(Bundle config, final ICloudSdkListener listener);

    /**
     * 定向下发设备给指定用户帐号
     * @param config 参考{@link #initSdkLineScreenshot(Bundle)}
     * @param listener 回调接口
     */
    void requestDeviceDistribute(Bundle config, final ICloudSdkListener listener);

    /**
     * 当前选定的设备Region ID
     *
     * @return 设定的设备Region ID
     */
    long getCurrentDeviceRegionId();

    /**
     * 重启当前正在运行的设备
     * @param config 参考{@link #initSdkLineScreenshot(Bundle)}
     */
    void reboot(Bundle config);

    /**
     * 更新手机续费
     * @param params 所需参数
     * @param listener 回调接口
     */
    void requestDeviceRenewal(Bundle params, ICloudSdkListener listener);


    /**
     * 发起扫码验证流程
     *
     * @param activity    启动扫码的类当前上下文
     * @param requestCode 启动扫码的请求码
     */
    void startScanQRCode(Activity activity, int requestCode);

    /**
     * 发送键值事件到服务器
     *
     * @param keyCode 键值
     */
    void sendKeyEvent(int keyCode);

    /**
     * 发送消息到服务器
     *
     * @param msg 消息内容
     */
    void sendMsgToCloud(final String msg);


    /**
     * 上传应用包信息
     *
     * @param owner       申请的appLicensID
     * @param mapPkgInfos 应用包信息 key: 包名, value: 为json格式信息
     */
    void requestUploadApps(String owner, Map<String, String> mapPkgInfos);


    /**
     * 设置云应用内快启所需的设备列表
     * @param serialIds 包含的设备列表
     */
    void setDeviceList(List<String> serialIds);

    /**
     * 设置云应用设备所需的扩展信息
     * @param token 口令token
     * @param executor 执行人
     */
    void updateTokenAndSecret(String token, String executor);

    /**
     * User login
     * @param userId cannot be null
     * @param token cannot be null
     */
    void loginWithIM(Context context, final String userId, final String token, IImLoginListener _cb);

    /**
     * update  the  user info into  im
     * @param nickname  nick name
     * @param userId when currentuserId is changed should  change the user  id
     */
    void updateIMUserInfo(final String nickname, final String siletype, final String iconImgName, final int userGender, final int userAge, final long userId);

    /**
     * 上传文件到cloudphone
     * @param devName: phone's serialid or imei
     * @param filePath: file path
     * @param type: file type
     * @param callback: upload file result callback
     */
    void uploadFileToCloudPhone(String devName, String filePath, FileMimeType type, IRequestListener callback);

    void cancelUploadFile(String devNMae , String filePath, IRequestListener callback);

    Set<String> getUploadingFiles();

    /**
     * 保存扩展信息到云端
     */
    void saveExtMessageToCloud(final String key, final String params);

    /**
     * 分享 应用/游戏 等链接的接口
     */
    boolean requestShareDeviceApi(CloudShareApiType apiType, Bundle bundle, final ICloudSdkListener listener);

    void sendInstallUrlsToCloud(final String urls);

    /**
     * 上传SDK日志
     */
    boolean requestUploadSdkLogs(Bundle params, final ICloudSdkListener listener);

    /**
     * 加入直播房间
     */
    void joinLiveRoom(String roomId, LiveRoomListener listener);

    /**
     * 直接加入云游戏
     */
    void joinCloudGame(Context context, String gameId,  StartConfig startConfig);

    /**
     * 限时活动的API接口
     */
    boolean requestTphdApi(CloudTphdRightsApiType apiType, Bundle bundle, final ICloudSdkListener listener);

    //*********************分享特权相关操作*****************************
    boolean openSharedDevice(Context context, StartConfig startConfig);

    boolean verifyJoinLinkParams (String uri);


    public final static String SQ_BUNDLE_KEY_PKG = "pkgName";
    public final static String SQ_BUNDLE_KEY_OWNER = "owner";
    public final static String SQ_BUNDLE_KEY_SECRET = "secretKey";
    public final static String SQ_BUNDLE_KEY_TOKEN = "accessToken";
    public final static String SQ_BUNDLE_KEY_DEVICE_ID = "deviceId";

    /**
     * ["1", "2", "3", "4"]
     */
    public final static String SQ_BUNDLE_KEY_TOKEN_ARRAYS = "token_array";

    public final static String SQ_BUNDLE_KEY_USERID = "userId";
    public final static String SQ_BUNDLE_KEY_AUDIT_STATUS = "audit_status";
    // 截屏的间隔 int类型
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_INTERVAL = "screenshotInterval";
    // 回调的URL
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_URL = "screenshot_callback_url";
    // 回调的URL2
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_EXTRA_REPORT_URL = "extraReportUrl";

    // 截屏的渠道 参考{@link ScreenshotChannel}
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_CHANNEL = "screenshotChannel";

    public final static String SQ_BUNDLE_KEY_SESSION_ID = "sessionId";

    public final static String SQ_BUNDLE_KEY_HEADER = "headers";

    public final static String SQ_BUNDLE_KEY_METHOD = "method";

    /**
     * 截屏的分辨率，String类型，如x1y1，即 分辨率 x1 * y1
     */
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_RESOLUTION = "screenshot_resolution";

    /**
     * 压缩率，int类型
     */
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_COMPRESS_RATIO = "compressRatio";

    /**
     * 图片1 压缩程度 使用string类型传递 如 "100" "99" "90" 范围是 0~100
     */
    public final static String SQ_BUNDLE_KEY_SCREENSHOT_QUALITY = "quality";

    /**
     * 图片2 压缩程度 使用string类型传递 如 "100" "99" "90" 范围是 0~100
     */
    public final static String SQ_BUNDLE_KEY_COMPRESS = "compress";

    public final static String SQ_BUNDLE_KEY_USER_PHONE_ID = "userPhoneId";

    public final static String SQ_BUNDLE_KEY_PERMISSIONS = "permissions";


    public static enum ScreenshotChannel {
        /**
         * 客户端服务器截屏
         */
        URL,
        /**
         * App使用Sdk的代码进行截屏的模式
         */
        SDK,
        /**
         * 临时截屏模式
         */
        TEMP,
    }


    public static enum QualityLevel {
        /**
         * 自动
         */
        AUTO,
        /**
         * 低码率模式
         */
        SPEED,
        /**
         * 均衡模式
         */
        NORMAL,
        /**
         * 高码率模式
         */
        HIGH
    }
}
