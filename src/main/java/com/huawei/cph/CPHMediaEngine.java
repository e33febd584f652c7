package com.huawei.cph;

import com.cylara.acsdk.core.MediaInfo;

/**
 * CPH媒体引擎的Native接口
 */
public abstract class CPHMediaEngine {
    /**
     * Native层的实例句柄
     */
    public long mNativeHandle;

    /**
     * 创建Native层实例
     *
     * @param instanceNum 实例编号
     */
    public static native long nativeAlloc(int instanceNum);

    public static native void nativeClassInit();

    /**
     * 打开视频解码流程
     *
     * @param configJson 视频配置json字符串
     * @param isOpenAudio 是否同时打开音频
     * @return true 打开成功，false 打开失败
     */
    public native boolean nativeOpenVideo(String configJson, boolean isOpenAudio);

    /**
     * 打开音频解码流程
     *
     * @param configJson 音频配置json字符串
     * @return true 打开成功，false 打开失败
     */
    public native boolean nativeOpenAudio(String configJson);

    /**
     * 关闭视频解码流程
     */
    public native void nativeCloseVideo();

    /**
     * 关闭音频解码流程
     */
    public native void nativeCloseAudio();

    /**
     * 查询引擎能力集合
     */
    public static native String nativeGetCPHMediaFeatures();


    /**
     * 获取引擎版本号
     */
    public static native String nativeGetVersion();


    public static native boolean nativeSetPhysicalResolution(int colorWidthPixels, int colorHeightPixels);

    /**
     * 开始视频解码流程
     *
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeStartVideo();

    /**
     * 停止视频解码流程
     *
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeStopVideo();

    /**
     * 初始化视频
     *
     * @param jsonParam Json格式的参数字符串
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeInitVideo(String jsonParam, boolean isOpenAudio);

    /**
     * 设置流描述，请参照{@link MediaInfo}
     *
     * @param mediaInfo 流描述
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeSetParams(MediaInfo mediaInfo);

    /**
     * 设置视频流描述，请参照{@link MediaInfo}
     *
     * @param mediaInfo 流描述
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeSetVideoParams(MediaInfo mediaInfo);

    /**
     * 申请生成关键帧
     *
     * @return true 调用成功，false 调用失败
     */
    public native boolean nativeGenerateKeyFrame();

    /**
     * 销毁视频解码，释放相关资源
     */
    public native void nativeDestroyVideo();

    /**
     * 设置码率
     *
     * @param bitrate 码率
     * @return true 操作成功，false 操作失败
     */
    public native boolean nativeSetVideoBitrate(int bitrate);
}
