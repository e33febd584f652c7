package com.sq.sdk.cloudgame;

import android.content.Context;
import android.view.View;

/**
 * 与CloudSdk 相关的action和kv定义
 *
 */
public interface ICloudSdkListener{
    /** 结果回调的code，成功 */
    int SUCCESS = 200;
    /** 结果回调的code，失败 */
    int FAILED = 400;

    /** 结果回调的code，处理状态 */
    String RESP_KEY_STATUS = "status";
    /** 结果回调的对应的result action */
    String RESP_KEY_ACTION = "action";
    /** 该消息携带的数据 */
    String RESP_KEY_DATA = "data";
    /** 该消息携带的消息 */
    String RESP_KEY_MESSAGE = "message";

    //SDK 开放的action值
    /** SDK 初始化的action值 */
    String ACTION_SDK_INIT = "init";

    //回调的data 下的KV值
    // 操作前后手机的id
    String RESP_KEY_USER_PHONE_ID = "userPhoneId";
    // 操作是否成功
    String RESP_KEY_IS_SUCCESS = "isSuccess";
    
    // 应用安装 回调 action
    String ACTION_APPLICATION_INSTALL = "onAppInstall";
    
    // 应用上传 回调 action
    String ACTION_APPLICATION_UPLOAD = "onAppUploading";

    // 应用卸载 回调 action
    String ACTION_APPLICATION_UNINSTALL = "onAppUnInstall";

    // 拉起应用成功action
    String ACTION_LAUNCH_SUCCESS = "onLaunchSuccess";

    // 根据KEY_ACTION值区包含当前上传的进度信息
    String RESP_KEY_PROGRESS = "progress";
    // 切换手机 回调 action
    String ACTION_CHANGE_PHONE = "onChangePhone";

    // 是否正在上传图片的action
    String ACTION_IMAGE_UPLOAD = "onImageUploading";

    // 是否正在上传,安装文件(文件管理器)
    String ACTION_FILES_UPLOAD = "onFilesUploading";

    // 上传本地已安装应用
    String ACTION_UPLOAD_LOCAL_APP = "onUploadLocalApps";

    // 手机横竖屏改变的Action
    String ACTION_ORIENTATION_CHANGE = "onOrientationChange";
    
    /** 文件的 MIME 类型 */
    String RESP_KEY_FILE_MIME_TYPE = "fileMimeType";
    
    /**直接传递 streaming的数据,包含具体参数*/
    String ACTION_STREAMING_DATA = "onStreamingData";
    
    /**通过上传图片的方式更新截屏的action*/
    String ACTION_SCREENSHOT_UPDATE = "onScreenshotUpdate";

    /**云机被转移到其它机器的action*/
    String ACTION_TERMINAL = "onTerminal";

    /**用户点击退出引起的退出*/
    String ACTION_USER_EXIT = "onUserExit";

    String ACTION_USER_IDLE = "onUserIdle";
    
    String RESP_KEY_TYPE = "type";

    /**批量挂片的透传消息 */
    String RESP_KEY_UPLOAD_MODEL = "uploadModel";

    /** 应用包名 */
    String RESP_KEY_PKG = "pkgName";

    /** 云机到应用的消息回调 */
    String ACTION_CLOUD2APP_MESSAGE = "onCloud2AppMessage";
    
    /**bundle 数据的 Key */
    String RESP_KEY_BUNDLE = "bundle";
    
    /**用户权限回调 */
    String ACTION_USER_PERMISSION = "onUserPermission";

    /**支付回调 监听 */
    String ACTION_USER_PAYMENT = "onPayment";

    /**额外消息回调 */
    String ACTION_EXTRA = "onExtra";

    /** IM消息回调 */
    String ACTION_IM_MESSAGE = "onImMessage";
    
    /** 连接失败 */
    String ACTION_FAILURE_CONNECT = "onFailureConnect";

    /** 更新token,重启云机action */
    String ACTION_UPDATE_TOKEN_AND_RESTART_PHONE = "onUpdateTokenAndRestart";

    /**高清云机 onTphdReady*/
    String ACTION_TPHD_READY = "onTphdReady";

    /**
     * 扩展菜单点击回调接口
     */
    default boolean onMenuClick(Context context, View view) {
        return false;
    }

    /**
     * 支付回调
     */
    default boolean onPayment(Context context, String s) {
        return false;
    }

    boolean onMessage(int code, String message);

    /**
     * 成员控制权限回调
     */
    default boolean onMemberCtrlPermissions(String userPhoneId) {
        return false;
    }
}
