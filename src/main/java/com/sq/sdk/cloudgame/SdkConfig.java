/*
 * Holds the SDK's startup settings in one object built through the nested Builder. Callers chain
 * setters on a Builder, then create() copies each Builder field into a new SdkConfig; the
 * constructor is private, so instances come from create(). The getters read those fields back, and
 * getAppEnv translates the SDK's own CloudEnv choice into the client library's CloudAppEnv
 * constant. All fields stay public and assignable after create, so a later write is seen by every
 * holder of the same instance.
 */
package com.sq.sdk.cloudgame;

/**
 * SDK init config.
 */
public final class SdkConfig {

    /**
     * SDK 接入环境，用于区分本地测试/正式环境，正式环境分为 YYX 和 SQC 两套。
     */
    public enum CloudEnv {
        /**
         * SDK 接入环境-本地
         */
        NEWTEST("local"),
        /**
         * SDK 接入环境-YYX 正式环境
         */
        YYX("pro"),
        /**
         * SDK 接入环境-SQC 正式环境
         */
        SQC("pro_cluster");

        /**
         * Environment tag carried by each constant: "local", "pro" or "pro_cluster". getValue
         * returns it unchanged.
         */
        public String value;

        CloudEnv(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * SDK 接入环境
     */
    public CloudEnv appEnv;
    /**
     * SDK 日志打印开关
     */
    public boolean isEnableLog;
    /**
     * 用户自己的拉流页面。
     */
    public boolean isCustomizeActivity = false;
    /**
     * 直播业务区分的 key
     */
    public String businessChannelCode;
    /**
     * 直播间id key
     */
    public String liveRoomId;
    /**
     * 是否支持 H265 编码格式，true 支持，false 不支持。
     */
    public boolean isSupport265 = true;
    /**
     * 是否需要权限检查
     */
    public boolean permissionCheck;
    /**
     * 编码类型
     */
    public int encoderType = 1;
    /**
     * 使用连接池分配云机。
     */
    public boolean usePoolAPI = true;
    /**
     * 获取 clientToken 开关。
     */
    public boolean useClientTokenAPI = true;
    /**
     * 多路复用开关
     */
    public boolean multiplexing = false;
    /**
     * 启用拉伸
     */
    public boolean enableStretch;
    /**
     * SDK Config 相关回调
     */
    public ISdkInitListener sdkInitListener;
    /**
     * 清除缓存的错误次数
     */
    public int clearCacheErrTimes;

    /**
     * 业务信息
     */
    public BusinessInfo businessInfo;

    /**
     * 截屏上报间隔
     */
    public int screenshotInterval = 60;

    /**
     * 云机的类型
     */
    public CloudType cloudType;

    /**
     * 平台类型
     */
    public SPlatform.PlatformType platform;

    /**
     * 直播 IM 支持开关
     */
    public boolean isSupportLiveIm;

    /**
     * Sets only the three values passed in. Every other field keeps its initializer until create()
     * overwrites it, so a config made by this constructor alone would carry the field defaults
     * rather than the Builder's: for example clearCacheErrTimes 0 instead of 3, and cloudType null
     * instead of CLOUD_TYPE_PHONE.
     */
    private SdkConfig(CloudEnv appEnv, boolean isEnableLog, boolean isSupport265) {
        this.appEnv = appEnv;
        this.isEnableLog = isEnableLog;
        this.isSupport265 = isSupport265;
    }

    public boolean isEnableLog() {
        return this.isEnableLog;
    }

    public boolean isSupport265() {
        return this.isSupport265;
    }

    /**
     * Maps NEWTEST to LOCAL, YYX to PRO and SQC to PRO_CLUSTER; the LOCAL starting value is
     * returned for any constant not listed. appEnv must be set before this is called. A Builder
     * made with the no-argument constructor and never given setAppEnv leaves it null, and
     * switching on a null enum throws NullPointerException.
     */
    public com.zallevan.client.api.CloudAppEnv getAppEnv() {
        com.zallevan.client.api.CloudAppEnv targetEnv = com.zallevan.client.api.CloudAppEnv.LOCAL;
        switch (appEnv) {
            case NEWTEST:
                targetEnv = com.zallevan.client.api.CloudAppEnv.LOCAL;
                break;
            case YYX:
                targetEnv = com.zallevan.client.api.CloudAppEnv.PRO;
                break;
            case SQC:
                targetEnv = com.zallevan.client.api.CloudAppEnv.PRO_CLUSTER;
                break;
            default:
                break;
        }
        return targetEnv;
    }

    public boolean isCustomizeActivity() {
        return this.isCustomizeActivity;
    }

    public boolean isMultiplexing() {
        return multiplexing;
    }

    public boolean isUsePoolAPI() {
        return usePoolAPI;
    }

    public boolean isUseClientTokenAPI() {
        return useClientTokenAPI;
    }

    /**
     * Writes a debug log line on every call, so repeated reads produce repeated log lines.
     */
    public boolean isEnableStretch() {
        Log.d("SdkConfig", "isEnableStretch " + enableStretch);
        return enableStretch;
    }

    /**
     * Returns the int passed to Builder.setEncoderType, 1 by default; no range check is made.
     */
    public int getEncoderType() {
        return encoderType;
    }

    public boolean isPermissionCheck() {
        return permissionCheck;
    }

    /**
     * Is 3 when the config is built through the Builder, because create() always copies the
     * Builder's value over this field's own default of 0.
     */
    public int getClearCacheErrTimes() {
        return clearCacheErrTimes;
    }

    public ISdkInitListener getSdkInitListener() {
        return sdkInitListener;
    }

    public String getBusinessChannelCode() {
        return businessChannelCode;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    /**
     * This is the only setter on the built config. It replaces the reference, so the Builder that
     * made this config still holds the earlier BusinessInfo.
     */
    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public int getScreenshotInterval() {
        return screenshotInterval;
    }

    public CloudType getCloudType() {
        return cloudType;
    }

    public SPlatform.PlatformType getPlatform() {
        return platform;
    }

    public boolean isSupportLiveIm() {
        return isSupportLiveIm;
    }

    /**
     * Collects settings in public fields whose initial values become the effective defaults,
     * because create() copies each one. Setters return this so calls can be chained, and one
     * Builder can produce several configs from the same state.
     */
    public static final class Builder {

        public boolean isSupport265 = true;
        public boolean permissionCheck;
        public boolean isEnableLog;
        public boolean isCustomizeActivity = false;
        public CloudEnv appEnv;
        /**
         * Feeds SdkConfig.encoderType in create(); setEncoderType writes here.
         */
        public int evncType = 1;
        public boolean usePoolApi = true;
        public boolean useClientTokenAPI = true;
        public boolean multiplexing = false;
        public boolean enableStretch;
        public String businessChannelCode;
        public String liveRoomId;
        public BusinessInfo businessInfo;
        public ISdkInitListener sdkInitListener;
        /**
         * This Builder default of 3 wins over SdkConfig's own 0 because create() copies it
         * unconditionally.
         */
        public int clearCacheErrTimes = 3;
        public int screenshotInterval = 60;

        /**
         * 云机的类型
         */
        public CloudType cloudType = CloudType.CLOUD_TYPE_PHONE;

        /**
         * 平台类型
         */
        public SPlatform.PlatformType platform;

        /**
         * 直播 IM 支持开关
         */
        public boolean isSupportLiveIm;

        /**
         * Leaves appEnv null, so setAppEnv must be called before create() if getAppEnv will later
         * be used.
         */
        public Builder() {
        }

        public Builder(CloudEnv appEnv) {
            this.appEnv = appEnv;
        }

        public Builder setEnableLog(boolean isEnableLog) {
            this.isEnableLog = isEnableLog;
            return this;
        }

        public Builder setCustomizeActivity(boolean customizeActivity) {
            this.isCustomizeActivity = customizeActivity;
            return this;
        }

        public Builder setSupportH265(boolean isSupport265) {
            this.isSupport265 = isSupport265;
            return this;
        }

        public Builder setAppEnv(CloudEnv app) {
            this.appEnv = app;
            return this;
        }

        public Builder setPermissionCheck(boolean permissionCheck) {
            this.permissionCheck = permissionCheck;
            return this;
        }

        public Builder setEncoderType(int evncType) {
            this.evncType = evncType;
            return this;
        }

        public Builder setPoolApi(boolean poolApi) {
            this.usePoolApi = poolApi;
            return this;
        }

        public Builder setClientTokenAPI(boolean isOn) {
            this.useClientTokenAPI = isOn;
            return this;
        }

        /**
         * Although marked deprecated, the value still flows into SdkConfig.multiplexing through
         * create() and is returned by isMultiplexing.
         */
        @Deprecated
        public Builder setMultiplexing(boolean isOn) {
            this.multiplexing = isOn;
            return this;
        }

        public Builder enableStretch(boolean enable) {
            this.enableStretch = enable;
            return this;
        }

        public Builder setSdkInitListener(ISdkInitListener sdkInitListener) {
            this.sdkInitListener = sdkInitListener;
            return this;
        }

        public Builder setLiveRoomId(String liveRoomId) {
            this.liveRoomId = liveRoomId;
            return this;
        }

        public Builder setBusinessChannelCode(String businessChannelCode) {
            this.businessChannelCode = businessChannelCode;
            return this;
        }

        public Builder setClearCacheErrTimes(int clearCacheErrTimes) {
            this.clearCacheErrTimes = clearCacheErrTimes;
            return this;
        }

        public Builder setBusinessInfo(BusinessInfo businessInfo) {
            this.businessInfo = businessInfo;
            return this;
        }

        public Builder setScreenshotInterval(int interval) {
            this.screenshotInterval = interval;
            return this;
        }

        public Builder setCloudType(CloudType cloudType) {
            this.cloudType = cloudType;
            return this;
        }

        public Builder setPlatform(SPlatform.PlatformType platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSupportLiveIm(boolean isSupportLiveIm){
            this.isSupportLiveIm = isSupportLiveIm;
            return this;
        }

        /**
         * Passes appEnv, isEnableLog and isSupport265 through the constructor and assigns the rest
         * directly. Every Builder field is copied, so a field added to both classes must also be
         * copied here, or the built config keeps SdkConfig's own default. References such as
         * sdkInitListener and businessInfo are assigned, so the Builder and the config share the
         * same objects.
         */
        public SdkConfig create() {
            SdkConfig config = new SdkConfig(appEnv, isEnableLog, isSupport265);
            config.isSupportLiveIm = isSupportLiveIm;
            config.sdkInitListener = sdkInitListener;
            config.liveRoomId = liveRoomId;
            config.usePoolAPI = usePoolApi;
            config.useClientTokenAPI = useClientTokenAPI;
            config.multiplexing = multiplexing;
            config.enableStretch = enableStretch;
            config.encoderType = evncType;
            config.permissionCheck = permissionCheck;
            config.businessChannelCode = businessChannelCode;
            config.clearCacheErrTimes = clearCacheErrTimes;
            config.cloudType = cloudType;
            config.businessInfo = businessInfo;
            config.isCustomizeActivity = isCustomizeActivity;
            config.platform = platform;
            config.screenshotInterval = screenshotInterval;
            return config;
        }

    }

}
