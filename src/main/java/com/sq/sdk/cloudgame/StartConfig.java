/*
 * Holds the options a cloud-phone session is started with, built through the nested Builder:
 * callers chain setters on a Builder and then call create, which copies each builder field into a
 * fresh StartConfig made by the private constructor. Several builder fields carry defaults (idle
 * times of 180, screenshot interval 60, transport mode "p2p", interactive mode on) that reach the
 * config unless overridden. Object values such as lists, maps, arrays, bitmaps, bundles and
 * listeners are copied by reference, so the config shares them with the builder and the caller.
 * Readers use the getters or the public fields directly, and clean drops several of those shared
 * references.
 */
package com.sq.sdk.cloudgame;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sq.sdk.cloudgame.widget.ILifecycleListener;

import java.util.List;
import java.util.Map;

/**
 * StartConfig
 * 启动配置参数
 */
public final class StartConfig {

    /**
     * Request code 0xff11, i.e. 65297, which fits within 16 bits.
     */
    public static final int PERMISSION_REQUEST_CODE = 0xff11;
    /**
     * Key, token and package name are the only fields the constructor sets; create assigns every
     * other field afterwards.
     */
    public String uKey;
    public String uToken;
    public String pkgName;
    public String userPhoneId;
    public String userId;
    public int orientation;
    public int keepingTime;
    public boolean isQueue;
    public ICloudSdkListener listener;
    public List<String> deviceNameList;
    public int deviceSize;
    public int devicePosition;
    public FloatUIConfig floatUIConfig;
    public boolean doubleClickOpenFloatMenu;
    public String screenShotUrl;
    public boolean isJoinUseLivePlayUI;
    /**
     * These initializers of 180 are overwritten in create by the builder's values, which also
     * default to 180.
     */
    public int mIdleTime = 180;
    public int mIdleBackgroundTime = 180;

    public boolean switchCloudPhone;
    public LoadingUIConfig loadingUIConfig;
    /**
     * Likewise overwritten by the builder's value, whose default is also 60.
     */
    public int screenshotInterval = 60;
    public boolean enableUploadAppTest = false;
    public boolean openSysBarDefault = false;
    public String sharedToken;

    public boolean spiltMultiTaskWindow;

    public Bitmap phoneTaskWinDefaultScreenshot;
    public Bitmap phoneTaskWinIcon;
    public boolean enableFloatButtonRTTMs;
    public boolean disableTphdAuthCtrlInSdk;
    public int uploadAppBandwidth;

    public boolean isEnableAuoRefreshToken;

    //截图宽高
    public int[] screenShotWH;

    //游戏配置项
    public String gameConfig;

    //OS扩展配置
    public Map<String, String> osAppConfigs;

    //全局画面高宽比
    public FrameAspectType frameAspectType;
    /**
     * Receives the builder's value, which is "p2p" unless setTransportMode changed it.
     */
    public String transportMode;


    /**
     * Stamped by create with System.currentTimeMillis() at build time; no setter or getter exposes
     * it, so it is read as a public field.
     */
    public long traceTime;
    public String originalToken;
    public int protocol;
    public ILifecycleListener lifecycleListener;

    public DialogUIConfig dialogUIConfig;
    public String phonePermissions;
    public boolean isOpenSysBarByStretchScreen;
    public Bundle expendParams;
    public boolean disableBackKey;
    public String secPkgName;
    public int bindStatus;
    public String instanceId;
    public String deviceId;
    public long cloudRegionId;
    public String domainName;

    public SPlatform.PlatformType platform;
    public boolean enableModeInteractive;


    /**
     * Because create copies the LoadingUIConfig reference, clearing startLoadingView also clears
     * it on the object the builder and the caller still hold. That field is cleared before the
     * config's own reference is dropped, since afterwards it could no longer be reached from here.
     * Other references such as listener, the bitmaps and expendParams stay in place.
     */
    public void clean() {

        this.deviceNameList = null;
        // The null check lets clean run twice, or on a config built without a loading UI, without
        // throwing.
        if (loadingUIConfig != null) {
            loadingUIConfig.startLoadingView = null;
            loadingUIConfig = null;
        }
        this.lifecycleListener = null;
        this.floatUIConfig = null;

    }

    /**
     * Private, so instances come only from Builder.create; the parameter order is key, token,
     * package, unlike Builder's token-first constructors.
     */
    private StartConfig(String uKey, String uToken, String pkgName) {
        this.uKey = uKey;
        this.uToken = uToken;
        this.pkgName = pkgName;
    }

    public String getuKey() {
        return uKey;
    }

    public String getuToken() {
        return uToken;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getUserPhoneId() {
        return userPhoneId;
    }

    public String getUserId() {
        return userId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getKeepingTime() {
        return keepingTime;
    }

    public boolean isQueue() {
        return isQueue;
    }

    /**
     * Returns the same listener as getListener.
     */
    public ICloudSdkListener getCallbackListener() {
        return getListener();
    }

    public ICloudSdkListener getListener() {
        return listener;
    }

    public List<String> getDeviceNameList() {
        return deviceNameList;
    }

    public int getDeviceSize() {
        return deviceSize;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public FloatUIConfig getFloatUIConfig() {
        return floatUIConfig;
    }

    public boolean isDoubleClickOpenFloatMenu() {
        return doubleClickOpenFloatMenu;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public boolean isJoinUseLivePlayUI() {
        return isJoinUseLivePlayUI;
    }

    public int getIdleTime() {
        return mIdleTime;
    }

    public int getIdleBackgroundTime() {
        return mIdleBackgroundTime;
    }

    public boolean isSwitchCloudPhone() {
        return switchCloudPhone;
    }

    /**
     * switchCloudPhone is the only option with a setter on StartConfig itself; the other options
     * change only through their public fields.
     */
    public void setSwitchCloudPhone(boolean switchCloudPhone) {
        this.switchCloudPhone = switchCloudPhone;
    }

    public LoadingUIConfig getLoadingUIConfig() {
        return loadingUIConfig;
    }

    public int getScreenshotInterval() {
        return screenshotInterval;
    }

    public boolean isEnableUploadAppTest() {
        return enableUploadAppTest;
    }

    /**
     * Returns openSysBarDefault, which create fills from the builder's enableSysBarDefault.
     */
    public boolean isOpenSysBarInDefault() {
        return openSysBarDefault;
    }

    public String getSharedToken() {
        return this.sharedToken;
    }

    public boolean getSpiltMultiTaskWindow() {
        return spiltMultiTaskWindow;
    }

    public Bitmap getPhoneTaskWinDefaultScreenshot() {
        return phoneTaskWinDefaultScreenshot;
    }

    public Bitmap getPhoneTaskWinIcon() {
        return phoneTaskWinIcon;
    }

    public boolean isEnableFloatButtonRTTMs() {
        return enableFloatButtonRTTMs;
    }

    public boolean isDisableTphdAuthCtrlInSdk() {
        return disableTphdAuthCtrlInSdk;
    }

    public int getUploadAppBandwidth() {
        return uploadAppBandwidth;
    }

    public boolean isEnableAuoRefreshToken() {

        return isEnableAuoRefreshToken;
    }

    public int[] getScreenShotWH() {
        return screenShotWH;
    }

    public String getGameConfig() {
        return gameConfig;
    }

    public Map<String, String> getOsAppConfigs() {
        return osAppConfigs;
    }

    public FrameAspectType getFrameAspectType() {
        return frameAspectType;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public String getOriginalToken() {
        return originalToken;
    }

    public int getProtocol() {
        return protocol;
    }

    public ILifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public DialogUIConfig getDialogUIConfig() {
        return dialogUIConfig;
    }

    public String getPhonePermissions() {
        return phonePermissions;
    }

    public boolean isOpenSysBarByStretchScreen() {
        return isOpenSysBarByStretchScreen;
    }

    public Bundle getExpendParams() {
        return expendParams;
    }

    /**
     * Reads a field that is declared after the getters, further down in the class.
     */
    public boolean isUseStreamAcsPayerUI() {
        return isUseStreamAcsPayerUI;
    }

    public boolean isDisableBackKey() {
        return disableBackKey;
    }

    public String getSecPkgName() {
        return secPkgName;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getCloudRegionId() {
        return cloudRegionId;
    }

    public String getDomainName() {
        return domainName;
    }


    public SPlatform.PlatformType getPlatform() {
        return platform;
    }

    public boolean isEnableModeInteractive() {
        return enableModeInteractive;
    }

    /**
     * Copied in create from the builder field of the same name; false unless
     * setUseStreamAcsPayerUI(true) was called.
     */
    public boolean isUseStreamAcsPayerUI;


    /**
     * Mutable and reusable: each create call makes a new StartConfig from the current field
     * values, and every setter returns this so calls can be chained.
     */
    public static final class Builder {

        public int[] screenShotWH;
        public ICloudSdkListener listener;
        public List<String> deviceName;
        public int deviceSize;
        public String userPhoneId;
        public String uid;
        public int orientation;
        public int keepingTime;
        public boolean isQueue = false;
        public String uToken;
        public String uKey;
        public String pkgName;
        public int devicePosition;
        public FloatUIConfig floatUIConfig;
        public boolean doubleClickOpenFloatMenu;
        public String screenShotUrl;
        public boolean joinUseLivePlayUI;
        public int mIdleTime = 180;
        public int mIdleBackgroundTime = 180;
        public boolean switchCloudPhone;
        public LoadingUIConfig loadingUIConfig;
        public int screenshotInterval = 60;
        public boolean enableUploadAppTest = false;
        public boolean enableSysBarDefault = false;
        public String sharedToken;
        public boolean spiltMultiTaskWindow;
        public Bitmap phoneTaskWinDefaultScreenshot;
        public Bitmap phoneTaskWinIcon;
        public boolean enableFloatButtonRTTMs;
        public boolean disableTphdAuthCtrlInSdk;
        public int uploadAppBandwidth;
        public boolean isEnableAuoRefreshToken;

        public String gameConfig;

        public Map<String, String> osAppConfigs;

        public FrameAspectType frameAspectType;

        /**
         * Unlike most object fields this one has a non-null default, so configs built without
         * setTransportMode still carry "p2p".
         */
        public String transportMode = "p2p";

        public String originalToken;
        public int protocol;
        public ILifecycleListener lifecycleListener;

        public DialogUIConfig dialogUIConfig;
        public String phonePermissions;
        public boolean isOpenSysBarByStretchScreen;
        public Bundle expendParams;
        public boolean disableBackKey;
        public String secPkgName;
        public int bindStatus;
        public String instanceId;
        public String deviceId;
        public long cloudRegionId;
        public String domainName;
        public SPlatform.PlatformType platform;
        /**
         * Defaults to true, the only boolean option here that starts enabled;
         * setEnableModeInteractive(false) turns it off.
         */
        public boolean enableModeInteractive = true;



        /**
         * Leaves key and token as "" and the package name as "qcom.android" unless setKey,
         * setToken or setPkgName replace them.
         */
        public Builder() {
            this("", "");
        }

        /**
         * Takes the token first, then the key; the package name falls back to "qcom.android".
         */
        public Builder(String uToken, String uKey) {
            this(uToken, uKey, "qcom.android");
        }

        /**
         * Stores the three values as given, with no null or empty checks.
         */
        public Builder(String uToken, String uKey, String pkgName) {
            this.uToken = uToken;
            this.uKey = uKey;
            this.pkgName = pkgName;
        }

        public Builder setUserPhoneId(String userPhoneId) {
            this.userPhoneId = userPhoneId;
            return this;
        }

        /**
         * Stored in uid; create copies it into StartConfig.userId.
         */
        public Builder setUserId(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setKeepingTime(int keepingTime) {
            this.keepingTime = keepingTime;
            return this;
        }

        public Builder setQueue(boolean queue) {
            isQueue = queue;
            return this;
        }

        public Builder setToken(String uToken) {
            this.uToken = uToken;
            return this;
        }

        public Builder setKey(String uKey) {
            this.uKey = uKey;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setListener(ICloudSdkListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The list is kept by reference and exposed as deviceNameList; StartConfig.clean nulls the
         * config's reference but leaves the list itself untouched.
         */
        public Builder setDeviceNameList(List<String> deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Sets deviceSize, which is not checked against the length of the device name list.
         */
        public Builder setDeviceTotal(int deviceSize) {
            this.deviceSize = deviceSize;
            return this;
        }

        /**
         * Sets devicePosition, with no range check against deviceSize.
         */
        public Builder setPosition(int position) {
            this.devicePosition = position;
            return this;
        }

        public Builder customizeFloatUiConfig(FloatUIConfig uiConfig) {
            this.floatUIConfig = uiConfig;
            return this;
        }

        public Builder setDoubleClickOpenFloatMenu(boolean isDoubleClickOpenFloatMenu) {
            this.doubleClickOpenFloatMenu = isDoubleClickOpenFloatMenu;
            return this;
        }


        public Builder setScreenshotUrl(String screenShotUrl) {
            this.screenShotUrl = screenShotUrl;
            return this;
        }

        /**
         * 设置使用直播UI
         *
         * @param joinUseLivePlayUI true 使用直播UI false 继续使用普通模式
         */
        public Builder setJoinLivePlayerUI(boolean joinUseLivePlayUI) {
            this.joinUseLivePlayUI = joinUseLivePlayUI;
            return this;
        }


        /**
         * 设置空闲时间
         */
        public Builder setIdleTime(int time) {
            // Replaces the default of 180; no bound is enforced, so 0 or negative values pass
            // through unchanged.
            this.mIdleTime = time;
            return this;
        }

        /**
         * 设置后台空闲时间
         */
        public Builder setIdleBackgroundTime(int time) {
            this.mIdleBackgroundTime = time;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder switchCloudPhone(boolean isSwitchPhone) {
            this.switchCloudPhone = isSwitchPhone;
            return this;
        }

        /**
         * Kept by reference; StartConfig.clean later nulls its startLoadingView, which this
         * builder will then see too.
         */
        public Builder setLoadingUIConfig(LoadingUIConfig loadingUIConfig) {
            this.loadingUIConfig = loadingUIConfig;
            return this;
        }

        /**
         * Replaces the default of 60; the value is not range-checked.
         */
        public Builder setScreenshotInterval(int interval) {
            this.screenshotInterval = interval;
            return this;
        }

        /**
         * 本地是否开启上传app过程信息
         */
        public Builder enableUploadAppLocalTest(boolean enable) {
            this.enableUploadAppTest = enable;
            return this;
        }

        /**
         * 默认是否打开系统导航栏
         */
        public Builder enableOpenSysBarDefault(boolean enable) {
            // Stored as enableSysBarDefault and copied to openSysBarDefault in create.
            this.enableSysBarDefault = enable;
            return this;
        }

        /**
         * 是否开启多任务分屏
         */
        public Builder enableSpiltMultiTaskWindow(boolean enable) {
            this.spiltMultiTaskWindow = enable;
            return this;
        }

        /**
         * 设置手机多任务管理界面空小窗截屏默认图
         */
        public Builder setTaskWinScreenshotDefault(Bitmap bitmap) {
            this.phoneTaskWinDefaultScreenshot = bitmap;
            return this;
        }

        /**
         * 设置手机多任务管理界面App应用图标
         */
        public Builder setPhoneTaskWinIcon(Bitmap bitmap) {
            this.phoneTaskWinIcon = bitmap;
            return this;
        }

        /**
         * 浮窗是否显示RTT毫秒数 true 显示，false 不显示
         */
        public Builder enableFloatButtonRTTMs(boolean enable) {
            this.enableFloatButtonRTTMs = enable;
            return this;
        }

        public Builder disableTphdAuthCtrlInSdk(boolean disableCtrl) {
            this.disableTphdAuthCtrlInSdk = disableCtrl;
            return this;
        }

        /**
         * 设置上传APP的默认下载码率
         */
        public Builder setUploadAppBandwidth(int bandwidth) {
            this.uploadAppBandwidth = bandwidth;
            return this;
        }

        /**
         * 设置是否可自动刷新Token
         */
        public Builder setEnableAuoRefreshToken(boolean autoRefresh) {
            this.isEnableAuoRefreshToken = autoRefresh;
            return this;
        }


        /**
         * Stored without copying or length checks, so later writes by the caller to the array show
         * up in any config built from it.
         */
        public Builder setScreenShotWH(int[] screenShotWH) {
            this.screenShotWH = screenShotWH;
            return this;
        }

        /**
         * 设置游戏配置
         */
        public Builder setGameConfig(String gameConfig) {
            this.gameConfig = gameConfig;
            return this;
        }

        /**
         * 配置OS扩展参数
         */
        public Builder setOsAppConfigs(Map<String, String> osAppConfigs) {
            // The map is shared, not copied, so entries the caller changes after create are
            // visible through getOsAppConfigs.
            this.osAppConfigs = osAppConfigs;
            return this;
        }

        /**
         * 全局画面高宽比
         */
        public Builder setFrameAspectType(FrameAspectType frameAspectType) {
            this.frameAspectType = frameAspectType;
            return this;
        }

        /**
         * 传输方式，默认为 p2p 状态
         */
        public Builder setTransportMode(String transportMode) {
            // Passing null replaces the "p2p" default with null; create copies whatever value is
            // stored.
            this.transportMode = transportMode;
            return this;
        }


        public Builder setOriginalToken(String originalToken) {
            this.originalToken = originalToken;
            return this;
        }

        public Builder setProtocol(int protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setLifecycleListener(ILifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Builder setDialogUIConfig(DialogUIConfig dialogUIConfig) {
            this.dialogUIConfig = dialogUIConfig;
            return this;
        }

        /**
         * 设置实例权限
         */
        public Builder setPhonePermissions(String phonePermissions) {
            this.phonePermissions = phonePermissions;
            return this;
        }

        /**
         * 设置实例传入的sharedToken
         */
        public Builder setSharedToken(String sharedToken) {
            this.sharedToken = sharedToken;
            return this;
        }

        /**
         * 画面拉伸时是否打开系统导航栏
         */
        public Builder setOpenSysBarByStretchScreen(boolean openSysBarByStretchScreen) {
            this.isOpenSysBarByStretchScreen = openSysBarByStretchScreen;
            return this;
        }

        /**
         * The Bundle is shared with the built config rather than copied.
         */
        public Builder setExpendParams(Bundle expendParams) {
            this.expendParams = expendParams;
            return this;
        }

        /**
         * 设置是否禁用返回键，默认 false 不禁用
         */
        public Builder disableBackKey(boolean disableBackKey) {
            this.disableBackKey = disableBackKey;
            return this;
        }


        public Builder setSecPkgName(String secPkgName) {
            this.secPkgName = secPkgName;
            return this;
        }

        public Builder setBindStatus(int status) {
            this.bindStatus = status;
            return this;
        }


        public Builder setInstanceId(String instanceId) {
            this.instanceId = instanceId;
            return this;
        }

        /**
         * Stored as cloudRegionId, a long, and exposed by getCloudRegionId.
         */
        public Builder setRegionId(long regionId) {
            this.cloudRegionId = regionId;
            return this;
        }

        public Builder setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }


        public Builder setPlatform(SPlatform.PlatformType platform) {
            this.platform = platform;
            return this;
        }

        public Builder setEnableModeInteractive(boolean enableModeInteractive) {
            this.enableModeInteractive = enableModeInteractive;
            return this;
        }

        /** Shows the stream in the streaming SDK's own player UI instead of the SDK's. */
        public boolean isUseStreamAcsPayerUI;

        public Builder setUseStreamAcsPayerUI(boolean useStreamAcsPayerUI) {
            this.isUseStreamAcsPayerUI = useStreamAcsPayerUI;
            return this;
        }

        /**
         * Copies fields one by one, so a field added to both classes must also be copied here, or
         * the config keeps its own initial value. Calling create again yields a separate config
         * that shares the same object references.
         */
        public StartConfig create() {
            // The constructor takes the key before the token, the reverse order of Builder's
            // constructors.
            StartConfig mStartConfig = new StartConfig(uKey, uToken, pkgName);
            mStartConfig.userPhoneId = userPhoneId;
            // The builder's uid becomes userId.
            mStartConfig.userId = uid;
            mStartConfig.orientation = orientation;
            mStartConfig.keepingTime = keepingTime;
            mStartConfig.isQueue = isQueue;
            mStartConfig.listener = this.listener;
            // The builder's deviceName becomes deviceNameList.
            mStartConfig.deviceNameList = this.deviceName;
            mStartConfig.deviceSize = this.deviceSize;
            mStartConfig.devicePosition = this.devicePosition;
            mStartConfig.floatUIConfig = this.floatUIConfig;
            mStartConfig.doubleClickOpenFloatMenu = this.doubleClickOpenFloatMenu;
            mStartConfig.screenShotUrl = this.screenShotUrl;
            // The builder's joinUseLivePlayUI becomes isJoinUseLivePlayUI.
            mStartConfig.isJoinUseLivePlayUI = this.joinUseLivePlayUI;
            mStartConfig.mIdleTime = this.mIdleTime;
            mStartConfig.mIdleBackgroundTime = this.mIdleBackgroundTime;
            mStartConfig.switchCloudPhone = this.switchCloudPhone;
            mStartConfig.loadingUIConfig = this.loadingUIConfig;

            mStartConfig.screenshotInterval = this.screenshotInterval;
            mStartConfig.enableUploadAppTest = this.enableUploadAppTest;
            // The builder's enableSysBarDefault becomes openSysBarDefault.
            mStartConfig.openSysBarDefault = this.enableSysBarDefault;

            mStartConfig.sharedToken = this.sharedToken;

            mStartConfig.spiltMultiTaskWindow = this.spiltMultiTaskWindow;
            mStartConfig.phoneTaskWinDefaultScreenshot = phoneTaskWinDefaultScreenshot;
            mStartConfig.phoneTaskWinIcon = phoneTaskWinIcon;
            mStartConfig.enableFloatButtonRTTMs = enableFloatButtonRTTMs;

            mStartConfig.disableTphdAuthCtrlInSdk = disableTphdAuthCtrlInSdk;
            mStartConfig.uploadAppBandwidth = uploadAppBandwidth;

            mStartConfig.isEnableAuoRefreshToken = isEnableAuoRefreshToken;

            mStartConfig.screenShotWH = screenShotWH;
            mStartConfig.gameConfig = gameConfig;
            mStartConfig.osAppConfigs = osAppConfigs;
            mStartConfig.frameAspectType = frameAspectType;

            // Comes from the clock at create time, not from any setter, so two configs made from
            // one builder can differ in this value alone.
            mStartConfig.traceTime = System.currentTimeMillis();

            mStartConfig.transportMode = this.transportMode;
            mStartConfig.originalToken = this.originalToken;
            mStartConfig.protocol = this.protocol;
            mStartConfig.lifecycleListener = this.lifecycleListener;
            mStartConfig.dialogUIConfig = this.dialogUIConfig;
            mStartConfig.phonePermissions = this.phonePermissions;
            mStartConfig.isOpenSysBarByStretchScreen = this.isOpenSysBarByStretchScreen;
            mStartConfig.expendParams = this.expendParams;
            mStartConfig.disableBackKey = this.disableBackKey;
            mStartConfig.secPkgName = this.secPkgName;
            mStartConfig.bindStatus = this.bindStatus;
            mStartConfig.instanceId = this.instanceId;
            mStartConfig.deviceId = this.deviceId;
            mStartConfig.cloudRegionId = this.cloudRegionId;
            mStartConfig.domainName = this.domainName;

            mStartConfig.platform = this.platform;
            // Copies the builder's true default unless it was changed, replacing the config
            // field's own false initial value.
            mStartConfig.enableModeInteractive = this.enableModeInteractive;
            mStartConfig.isUseStreamAcsPayerUI = this.isUseStreamAcsPayerUI;


            return mStartConfig;
        }
    }


}
