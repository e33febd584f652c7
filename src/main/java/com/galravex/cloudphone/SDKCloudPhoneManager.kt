/*
 * Acts as the single entry point for a cloud-phone SDK embedded in a game. init reads an asset
 * config, stores the channel identity in CloudPhoneGlobals and sends one of two login requests,
 * and its callback object takes the flow on from there; initCloudSDK, checkSDKOnlineTime and
 * startOnlineTimeTimer are further internal setup steps. CloudPhoneGlobals is the shared state:
 * init and initConfig fill it, and later calls such as checkStartCloudApp, restartDevice,
 * loginReport and the report helpers read it, often with non-null assertions. Once a device is
 * running, startCloudApp launches it through CloudSdk with the UI configs built here, and
 * onHandleMessage reacts to its messages. The show methods work only while initSuccess is true,
 * and finishCloudSDK tears down the popups, the timer and the SDK.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import com.sq.sdk.cloudgame.CloudSdk
import com.sq.sdk.cloudgame.CloudSdkSuper
import com.sq.sdk.cloudgame.CloudType
import com.sq.sdk.cloudgame.DialogUIConfig
import com.sq.sdk.cloudgame.FloatUIConfig
import com.sq.sdk.cloudgame.LoadingUIConfig
import com.sq.sdk.cloudgame.SdkConfig
import com.sq.sdk.cloudgame.StartConfig
import com.galravex.cloudphone.base.network.AbsBaseRequest
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.galravex.cloudphone.callback.CloudPhoneInitCallback
import com.galravex.cloudphone.view.CloudPhoneFloatPopup
import com.galravex.cloudphone.view.CustomizeLoadingView
import com.galravex.cloudphone.view.PortraitFullPop
import com.galravex.lib.util.GMToastUtils
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.StatisManager
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import org.json.JSONObject
import sdk.network.request.LoginRequest
import sdk.network.request.OnlineTimeCheckRequest
import sdk.network.request.OutGameLoginRequest
import sdk.ui.util.CloudPhoneGlobals

/**
 * Because this is a Kotlin object, each field below is one process-wide value that persists across
 * calls and activities until finishCloudSDK resets part of it.
 */
object SDKCloudPhoneManager {


    private const val preStr = "pre"
    /**
     * Computed by its initializer on first read, then cached for the life of the process, like the
     * other two lazy values below.
     */
    private val statisticsAppKey: String by lazy(SDKCloudPhoneManagerStatisticsAppKeyClosure2)
    /**
     * Any build type other than preStr counts as production. For example, BUILD_TYPE "release"
     * gives true and "pre" gives false.
     */
    internal fun isProductionEnvironment() = BuildConfig.BUILD_TYPE != preStr

    private val businessChannelCode: String by lazy(SDKCloudPhoneManagerBusinessChannelCodeClosure2)

    private val statisticsAppId: String by lazy(SDKCloudPhoneManagerStatisticsAppIdClosure2)

    /**
     * Passed as the channel label to SDKConfigure.init together with the two lazy statistics
     * credentials.
     */
    private var statisticsChannel: String = "996云机SDK-Android"

    /**
     * Gates init, which returns early when this is true, and also checkSDKInit and finishCloudSDK.
     * finishCloudSDK sets it back to false, so init can run again afterwards.
     */
    internal var initSuccess = false

    /**
     * Stored so that the error paths in init and initCloudSDK can report codes 400 and 401 after
     * the call that received it has returned.
     */
    internal var cloudPhoneInitCallback: CloudPhoneInitCallback? = null
    internal var needLoginReport = false


    internal var sdkInitCount = 0

    /**
     * Returns initSuccess and logs when it is false. The three show methods use it as their guard.
     */
    private fun checkSDKInit(): Boolean {
        if (!initSuccess) {
            Log.d("SDKCloudPhone", "SDKCloudPhoneManager showUserCloudPhoneWindow initSuccess false")
        }
        return initSuccess
    }

    /**
     * This is the first read of statisticsAppId and statisticsAppKey in this file, so their lazy
     * initializers run here at the latest.
     */
    internal fun initSDKConfigure(gameActivity: Activity) {
        SDKConfigure.init(gameActivity, statisticsAppId, statisticsAppKey, statisticsChannel, SDKCloudPhoneManagerInitSDKConfigureClosure(gameActivity))
    }


    /**
     * Calls after a successful init are ignored. Order matters here: statistics are set up and the
     * callback is stored before initConfig, so a missing config still reaches initError(400). The
     * globals are written before the request because initGameConfig and the report helpers read
     * them later.
     */
    fun init(
        gameActivity: Activity,
        channelUid: String,// 渠道账号ID
        channelJwt: String?, // 渠道账号JWT令牌
        channelId: String, // 渠道ID
        channelType: Int, // 用户渠道归属
        initCallback: CloudPhoneInitCallback?
    ) {
        if (initSuccess) {
            Log.d("SDKCloudPhone", "SDKCloudPhoneManager initSuccess true")
            return
        }
        initSDKConfigure(gameActivity)
        cloudPhoneInitCallback = initCallback
        if (!initConfig(gameActivity)) {
            GMToastUtils.showLength("请检查SDK配置文件是否存在，参数是否配置")
            cloudPhoneInitCallback?.initError(400, "请检查配置文件是否存在，参数是否配置！")
            return
        }
        CloudPhoneGlobals.channelJwt = channelJwt
        CloudPhoneGlobals.channelUid = channelUid
        CloudPhoneGlobals.channelId = channelId
        CloudPhoneGlobals.gameActivity = gameActivity
        val sdkInitRequestCallback = SDKCloudPhoneManagerInitCallbackClosure(gameActivity, initCallback)
        // Value 2 sends channelUserId and packageName as a JSON body without the JWT. Any other
        // value sends the JWT as a form post instead.
        if (channelType == 2) {
            // channelType 为 2 时走单独的登录接口
            val requestParams = mutableMapOf<String, Any>()
            // The assertion holds because initConfig returns true only after checking that gameId
            // is non-empty.
            requestParams["gameId"] = CloudPhoneGlobals.gameId!!
            requestParams["channelId"] = channelId
            requestParams["channelType"] = channelType
            requestParams["channelUserId"] = channelUid
            requestParams["packageName"] = gameActivity.packageName
            val absBaseRequest: AbsBaseRequest = OutGameLoginRequest()
            absBaseRequest.callBack = sdkInitRequestCallback
            absBaseRequest.sendPostJsonRequest(requestParams)
        } else {
            val requestParams = mutableMapOf<String, Any>()
            // A null JWT is sent as an empty string because the map only accepts non-null values.
            requestParams["channelJwt"] = channelJwt ?: ""
            requestParams["gameId"] = CloudPhoneGlobals.gameId!!
            requestParams["channelId"] = channelId
            requestParams["channelType"] = channelType
            val absBaseRequest: AbsBaseRequest = LoginRequest()
            absBaseRequest.callBack = sdkInitRequestCallback
            absBaseRequest.sendPostRequest(requestParams)

        }
    }


    /**
     * 函数作用初始化配置
     */
    private fun initConfig(context: Context): Boolean {
        // Reads the whole asset file and parses it as JSON. optString yields "" for a missing key,
        // so a file without gameId, appId or appKey returns false. hideFloatPop is stored but not
        // required. A missing asset or invalid JSON is caught and also returns false.
        try {
            val isInput = context.assets.open("xqhy_cloudPhone_sdk.json")
            val buffer = ByteArray(isInput.available())
            isInput.read(buffer)
            val json = String(buffer, Charset.defaultCharset())
            val jsonObject = JSONObject(json)
            CloudPhoneGlobals.gameId = jsonObject.optString("gameId")
            CloudPhoneGlobals.appId = jsonObject.optString("appId")
            CloudPhoneGlobals.appKey = jsonObject.optString("appKey")
            CloudPhoneGlobals.hideFloatPop = jsonObject.optString("hideFloatPop")
            isInput.close()
            // For example, {"gameId":"1","appId":"a"} has no appKey, so the stored appKey is ""
            // and the method returns false.
            return !(TextUtils.isEmpty(CloudPhoneGlobals.gameId) ||
                    TextUtils.isEmpty(CloudPhoneGlobals.appId) ||
                    TextUtils.isEmpty(CloudPhoneGlobals.appKey))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * 初始化云SDK
     */
    internal fun initCloudSDK(
        gameActivity: Activity?, sdkLoginResultBean: SDKLoginResultBean?
    ) {
        try {
            val cloudEnv: SdkConfig.CloudEnv = SdkConfig.CloudEnv.SQC
            // Any exception thrown synchronously here becomes initError(401), carrying the
            // exception message or "cloudSDKInitError". The outcome of a normal init goes to the
            // listener object built from the login bean and the activity.
            CloudSdk.getInstance().init(
                gameActivity,
                SdkConfig.Builder(cloudEnv)//创建配置
                    .setSupportH265(true)//是否支持H265解码;
                    .setEnableLog(false)//是否开启debug
                    .setPermissionCheck(false)//是否开启权限检测
                    .setCloudType(CloudType.CLOUD_TYPE_APP)
                    .setBusinessChannelCode(businessChannelCode)// 平台接入信息
                    .setSdkInitListener(
                        SDKCloudPhoneManagerInitCloudSDKClosure(
                            sdkLoginResultBean, gameActivity
                        )
                    )
                    .create()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            cloudPhoneInitCallback?.initError(401, e.localizedMessage ?: "cloudSDKInitError")
        }
    }


    /**
     * 初始化云SDK需要的配置
     */
    private fun initGameConfig(userPhoneId: String): String {
        // JSONObject.put with a null value removes the key. A null channelJwt or a missing login
        // uid therefore drops "token" or "sdkUserId" from the payload instead of writing null.
        val jsonObject = JSONObject()
        jsonObject.put("uid", CloudPhoneGlobals.channelUid)
        jsonObject.put("token", CloudPhoneGlobals.channelJwt)
        jsonObject.put("userPhoneId", userPhoneId)
        jsonObject.put("sdkUserId", CloudPhoneGlobals.loginResultBean?.uid)
        // NO_WRAP keeps the Base64 text on a single line, and that single-line string is what
        // setGameConfig receives.
        val encodeStr =
            Base64.encode(jsonObject.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return String(encodeStr, Charsets.UTF_8)
    }


    /**
     * Loads the accumulated minutes from the "xqhy_cp_SDK" preferences, defaulting to 0. It caches
     * them in onlineTime and sends them as onlineMinute in a GET request. The response goes to a
     * callback object built from the activity and the login bean.
     */
    internal fun checkSDKOnlineTime(gameActivity: Activity, sdkLoginResultBean: SDKLoginResultBean?) {
        val preferences = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
        onlineTime = preferences.getInt("KEY_SDK_ONLINE_TIME", 0)
        val requestParams = mutableMapOf<String, Any>()
        requestParams["onlineMinute"] = onlineTime
        val absBaseRequest: AbsBaseRequest = OnlineTimeCheckRequest()
        absBaseRequest.callBack = SDKCloudPhoneManagerCheckSDKOnlineTimeClosure(gameActivity, sdkLoginResultBean)
        absBaseRequest.sendGetRequest(requestParams)
    }

    internal var onlineTime = 0

    internal var onlineTimeTimer: Timer? = null

    /**
     * Measured in minutes. With the value 5, startOnlineTimeTimer computes 5*60*1000 = 300000 ms
     * as both the first delay and the repeat period.
     */
    internal var ONLINE_TIME_PERIOD = 5

    internal var showIconNeedMinute = 0

    internal var SDKConfigure_inited: Boolean = false

    /**
     * Cancelling the old timer first means repeated calls leave only one schedule running. The
     * task runs on the Timer's own background thread, not the UI thread, and it fires first after
     * one full period.
     */
    internal fun startOnlineTimeTimer(gameActivity: Activity, sdkLoginResultBean: SDKLoginResultBean?) {
        onlineTimeTimer?.cancel()
        onlineTimeTimer = null
        onlineTimeTimer = Timer()
        onlineTimeTimer?.schedule(SDKCloudPhoneManagerStartOnlineTimeTimerClosure2(gameActivity, sdkLoginResultBean), ONLINE_TIME_PERIOD * 60 * 1000L, ONLINE_TIME_PERIOD * 60 * 1000L)
    }


    /**
     * Does nothing until a login bean exists. Missing profile fields become "未知" through
     * getUnknownStr, and the app label falls back to "未知" if the lookup fails. A null gameActivity
     * throws at the assertion.
     */
    internal fun loginReport() {
        val sdkLoginResultBean = CloudPhoneGlobals.loginResultBean ?: return
        val eventData = HashMap<String, Any>()
        eventData["user_id"] = getUnknownStr(sdkLoginResultBean.uid)
        eventData["user_name"] = getUnknownStr(sdkLoginResultBean.username)
        eventData["login_type"] = getUnknownStr(CloudPhoneGlobals.channelId)
        eventData["cloud_appid"] = getUnknownStr(CloudPhoneGlobals.appId)
        eventData["role_game_id"] = getUnknownStr(CloudPhoneGlobals.gameId)
        val context = CloudPhoneGlobals.gameActivity!!
        var name: String
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            name = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            name = "未知"
        }
        eventData["role_game_name"] = name
        eventData["client_type"] = "996CloudPhoneSDK-Android"
        // Unlike the user_id entry, the uid argument has no fallback, so a null uid throws here.
        StatisManager.setLogin(sdkLoginResultBean.uid!!, statisticsAppId, eventData)
    }

    internal fun setScreenOrientation(screenOrientation: Int, mContext: Activity) {
        // 0 selects portrait. Any other value selects sensor landscape, which allows either
        // landscape direction.
        if (screenOrientation == 0) {
            mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Expects JSON with a top-level action and a nested message object. For example,
     * {"message":{"action":"reboot_progress","status":-1}} refreshes the popup and records the
     * reboot start time. A later status 1 sends the restart report. Parse errors are caught and
     * logged.
     */
    internal fun onHandleMessage(code: Int, message: String) {
        try {
            Log.d("SDKCloudPhone", "ICloudSdkListener onMessage:code=$code,message=$message")
            if (TextUtils.isEmpty(message)) {
                return
            }
            val jsonObject = JSONObject(message)
            val action = jsonObject.optString("action")

            val infoMessage = jsonObject.optJSONObject("message")
            val innerAction = infoMessage?.optString("action")
            // status is null when there is no nested object. optInt returns 0 when the key is
            // absent, so neither case matches the reboot branch.
            var status: Int? = infoMessage?.optInt("status")
            //"reboot_progress" 表示手机重启
            if ("reboot_progress" == innerAction && (status == 1 || status == -1)) {
                CloudPhoneFloatPopup.getInstance(CloudPhoneGlobals.gameActivity).refreshUserCloudPhonePop()
                if (status == -1) {
                    // deviceRestartReport later formats this value as restart_click_time, so it
                    // should mark when the reboot began.
                    deviceRestartTimes = System.currentTimeMillis()
                } else if (status == 1) {
                    deviceRestartReport()
                }
            } else if ("onTerminal" == action) {
                CloudPhoneFloatPopup.getInstance(CloudPhoneGlobals.gameActivity).refreshUserCloudPhonePop()
            }
        } catch (e: Exception) {
            Log.d("SDKCloudPhone", "onHandleMessage exception")
            e.printStackTrace()
        }
    }

    var userCenterPopType = 2

    /**
     * Each text array pairs a Chinese entry with an English one, so the SDK receives both
     * languages for the exit button and the idle tip.
     */
    private fun getDialogDefaultConfig(): DialogUIConfig {
        val configInit = DialogUIConfig()
        configInit.customizeDialogXmlId = R.layout.cp_dialog_default_sdk
        /*设置默认文案标题*/
        configInit.titleAlert = "温馨提示";
        configInit.cancelColor = "#E9C491";
        val mAlertTextDefine = DialogUIConfig.AlertTextDefine()
        mAlertTextDefine.btn_exit = arrayOf("确定", "OK")
        mAlertTextDefine.idle_foreground_tips = arrayOf("您的云手机长时间未操作，为节省您的流量消耗，已自动托管到云端", "Your cloud phone has not been operated for a long time. To save your data consumption, it has been automatically hosted in the cloud")
        configInit.alertTextDefine = mAlertTextDefine
        return configInit
    }

    private fun getFloatUIConfig(): FloatUIConfig {
        val floatUIConfig = FloatUIConfig()
        floatUIConfig.floatIconResId = R.mipmap.cp_sdk_menu_ic
        // Three entries line up with the three menuNetRTTColors. Because all three use the same
        // icon, the button image stays the same at every latency level.
        floatUIConfig.floatBtnNetRTTImgResId = intArrayOf(R.mipmap.cp_sdk_menu_ic, R.mipmap.cp_sdk_menu_ic, R.mipmap.cp_sdk_menu_ic)
        floatUIConfig.isAutoOpenFloatWindow = true // 是否自动打开悬浮窗
        floatUIConfig.enableBlurBackground = false// 打开控制台 是否虚化背景
        floatUIConfig.floatMenuGravity = Gravity.CENTER // 控制台 位置
        floatUIConfig.floatIconLocation = intArrayOf(10, 60) // 按钮初始 XY坐标
        floatUIConfig.floatMenuLayoutResId = R.layout.cp_menu_live // 控制台布局
        floatUIConfig.menuNetRTTColors = arrayOf("#6BFF22", "#FFEC0E", "#FF2222")
        // 网络延时颜色值：绿、黄、红
        floatUIConfig.floatUIEventListener = SDKCloudPhoneManagerGetFloatUIConfigClosure()
        // 由业务层处理点击事件的自定义控件
        floatUIConfig.customizeViewIds = intArrayOf(R.id.restartLayout, R.id.backGameLayout, R.id.cpCopyIc)
        return floatUIConfig
    }

    private fun getLoadingUIConfig(context: Context): LoadingUIConfig {
        val configInit = LoadingUIConfig()
        configInit.startLoadingView = CustomizeLoadingView(context)
        return configInit
    }

    /**
     * Set only after a successful start. cloudPhoneBackReport subtracts it from the current time
     * to report the session length.
     */
    private var deviceStartTimes: Long = 0L
    private var deviceRestartTimes: Long = 0L
    /**
     * Wraps deviceName in a one-item list and fixes the orientation at 0. The game config comes
     * from initGameConfig, which reads the globals. A null gameActivity makes the assertion throw,
     * and the catch below logs that and skips the start.
     */
    private fun startCloudApp(
        userId: String, userPhoneId: String, bindStatus: Int, instanceId: String, deviceName: String, deviceId: String, regionId: Long, domainName: String, clientToken: String, clientSecretKey: String) {
        try {
            val list = ArrayList<String>()
            list.add(deviceName)
            val sdkApi = CloudSdk.getInstance()
            sdkApi.start(
                CloudPhoneGlobals.gameActivity,
                StartConfig.Builder(clientToken, clientSecretKey) // 用户 访问接口凭证
                    .setPkgName(CloudPhoneGlobals.pkgName) // 用户 包名
                    .setUserId(userId) // 用户 ID
                    .setUserPhoneId(userPhoneId)
                    .setBindStatus(bindStatus)
                    .setInstanceId(instanceId)
                    .setDeviceId(deviceId)
                    .setDeviceNameList(list)
                    .setRegionId(regionId)
                    .setDomainName(domainName)
                    .customizeFloatUiConfig(getFloatUIConfig())
                    .setLoadingUIConfig(getLoadingUIConfig(CloudPhoneGlobals.gameActivity!!))
                    .setDialogUIConfig(getDialogDefaultConfig())
                    .setOrientation(0)
                    .setGameConfig(initGameConfig(userPhoneId))
                    .setListener(SDKCloudPhoneManagerStartCloudAppClosure(userPhoneId, deviceName)).create()
            )
            // Reached only when start returns without throwing, so a failed start leaves the
            // previous timestamp in place.
            deviceStartTimes = System.currentTimeMillis()
        } catch (e: java.lang.Exception) {
            Log.d("SDKCloudPhone", "startCloudApp exception")
            e.printStackTrace()
        }
    }

    /**
     * Requires a login bean. It writes the cloud user id and credentials into that bean before
     * starting, and restartDevice later reads exactly these fields through assertions.
     */
    fun checkStartCloudApp(
        userId: String, userPhoneId: String, bindStatus: Int, instanceId: String, deviceName: String, deviceId: String, regionId: Long, domainName: String, clientToken: String, clientSecretKey: String) {
        val sdkLoginResultBean = CloudPhoneGlobals.loginResultBean
        if (sdkLoginResultBean == null) {
            Log.d("SDKCloudPhone", "loginResultBean is null")
            return
        }
        sdkLoginResultBean.fireFoxCloudUid = userId
        val clientDTO = SDKLoginResultBean.ClientDTOBean()
        clientDTO.clientToken = clientToken
        clientDTO.clientSecretKey = clientSecretKey
        sdkLoginResultBean.clientDTO = clientDTO
        startCloudApp(userId, userPhoneId, bindStatus, instanceId, deviceName, deviceId, regionId, domainName, clientToken, clientSecretKey)
    }

    var currentPortraitFullPop: PortraitFullPop? = null

    /**
     * Each call creates a new PortraitFullPop and keeps only the latest in currentPortraitFullPop,
     * which finishCloudSDK dismisses. Nothing happens when there is no gameActivity.
     */
    fun showPortraitFullPop(url: String) {
        val gameActivity = CloudPhoneGlobals.gameActivity
        gameActivity?.let {
            currentPortraitFullPop = PortraitFullPop(it)
            currentPortraitFullPop?.showPopWindow(gameActivity, url)
        }
    }

    /**
     * Takes its credentials and user id from the bean filled by checkStartCloudApp. Calling it
     * before that, or without a login bean, throws at the assertions.
     */
    internal fun restartDevice(phoneId: String) {
        val bundle = Bundle()
        // 账户访问资源的令牌
        bundle.putString("accessToken", CloudPhoneGlobals.loginResultBean!!.clientDTO!!.clientToken)
        // 访问资源的密钥
        bundle.putString("secretKey", CloudPhoneGlobals.loginResultBean!!.clientDTO!!.clientSecretKey)
        // 用户标识
        bundle.putString("userId", CloudPhoneGlobals.loginResultBean!!.fireFoxCloudUid)
        // 实例标识
        bundle.putString("userPhoneId", phoneId)
        CloudSdk.getInstance().reboot(bundle)
    }

    /**
     * A null buttonDetermine reaches eventDataReport, which drops null values, so the report then
     * omits that key.
     */
    internal fun cloudPhoneBackReport(buttonDetermine: String?) {
        val sdkLoginResultBean = CloudPhoneGlobals.loginResultBean ?: return
        val eventData = HashMap<String, Any?>()
        eventData["user_id"] = getUnknownStr(sdkLoginResultBean.uid)
        eventData["user_name"] = getUnknownStr(sdkLoginResultBean.username)
        eventData["register_channel"] = "996CloudPhoneSDK-Android"
        eventData["cloud_appid"] = getUnknownStr(CloudPhoneGlobals.appId)
        eventData["button_control"] = "云机控制界面点击'控制台浮窗'"
        eventData["button_backgame"] = "控制台界面点击'返回游戏'"
        eventData["button_determine"] = buttonDetermine
        val time = System.currentTimeMillis()
        var dateStr = ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateStr = format.format(Date(time))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        eventData["exitbutton_click_time"] = getUnknownStr(dateStr)
        // Integer division truncates. For example, a start at 1,000,000 ms and a click at
        // 1,125,500 ms give 125, reported as "125秒".
        val startWithTime = (System.currentTimeMillis() - deviceStartTimes) / 1000
        eventData["time"] = "${startWithTime}秒"
        eventData["client_type"] = "996CloudPhoneSDK-Android"
        eventDataReport("hook_click_client", eventData)
    }

    /**
     * Called from onHandleMessage on reboot status 1. It pairs the start time captured at status
     * -1 with the current time as the end.
     */
    private fun deviceRestartReport() {
        val sdkLoginResultBean = CloudPhoneGlobals.loginResultBean ?: return
        val eventData = HashMap<String, Any?>()
        eventData["user_id"] = getUnknownStr(sdkLoginResultBean.uid)
        eventData["user_name"] = getUnknownStr(sdkLoginResultBean.username)
        eventData["register_channel"] = "996CloudPhoneSDK-Android"
        eventData["cloud_appid"] = getUnknownStr(CloudPhoneGlobals.appId)
        eventData["restart_click"] = "点击重启按钮"
        eventData["restart_click_type"] = "云手机控制台"
        var restartClickTime = ""
        try {
            restartClickTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(deviceRestartTimes))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        eventData["restart_click_time"] = getUnknownStr(restartClickTime)
        eventData["restart_end"] = "1"
        val time = System.currentTimeMillis()
        var dateStr = ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateStr = format.format(Date(time))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        eventData["restart_end_time"] = getUnknownStr(dateStr)
        eventDataReport("restart", eventData)
    }

    /**
     * This method and the two below do nothing before a successful init or when gameActivity is
     * null. Otherwise each delegates to the CloudPhoneFloatPopup instance for the stored activity.
     */
    fun showUserCloudPhoneWindow() {
        if (!checkSDKInit()) {
            return
        }
        CloudPhoneGlobals.gameActivity?.let {
            CloudPhoneFloatPopup.getInstance(it).showUserCloudPhoneWindow()
        }
    }

    fun showUserCenterWindow() {
        if (!checkSDKInit()) {
            return
        }
        CloudPhoneGlobals.gameActivity?.let {
            CloudPhoneFloatPopup.getInstance(it).showUserCenterWindow()
        }
    }

    fun showUserCustomerWindow() {
        if (!checkSDKInit()) {
            return
        }
        CloudPhoneGlobals.gameActivity?.let {
            CloudPhoneFloatPopup.getInstance(it).showUserCustomerWindow()
        }
    }

    /**
     * Both null and "" map to "未知", and any other string is returned unchanged. For example, ""
     * gives "未知" and "abc" gives "abc".
     */
    fun getUnknownStr(str: String?): String = if (TextUtils.isEmpty(str)) "未知" else str!!

    fun eventDataReport(event_name: String, map: Map<String, Any?>) {
        // Removes null-valued entries so StatisManager receives a map with non-null values. For
        // example, {a=1, b=null} is sent as {a=1}.
        StatisManager.setOnEvent(event_name, statisticsAppId, map.filterValues { it != null }.mapValues { it.value!! })
    }

    /**
     * Copies only the top-level keys, so nested objects stay as JSONObject values. The JSONObject
     * constructor runs outside the try, so invalid JSON throws to the caller.
     */
    fun eventDataReport(eventName: String, jsonStr: String) {
        val appId = statisticsAppId
        val jsonObject = JSONObject(jsonStr)
        val eventData = HashMap<String, Any>()
        try {
            val it = jsonObject.keys()
            while (it.hasNext()) {
                val key = it.next()
                var value = jsonObject[key]
                if (value == null) {
                    value = ""
                }
                eventData[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        StatisManager.setOnEvent(eventName, appId, eventData)
    }

    /**
     * Returns after logging when any argument is empty. Otherwise it flattens the JSON the same
     * way as eventDataReport and posts it through a request object built from baseUrl and
     * requestUrl. Invalid JSON throws before the try.
     */
    fun sendPostRequest(baseUrl: String, requestUrl: String, jsonStr: String) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(jsonStr)) {
            Log.d("SDKCloudPhone", "参数为空")
            return
        }
        val jsonObject = JSONObject(jsonStr)
        val eventData = HashMap<String, Any>()
        try {
            val it = jsonObject.keys()
            while (it.hasNext()) {
                val key = it.next()
                var value = jsonObject[key]
                if (value == null) {
                    value = ""
                }
                eventData[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val absBaseRequest: AbsBaseRequest = SDKCloudPhoneManagerSendPostRequestSdkH5RequestClosure(baseUrl, requestUrl)
        absBaseRequest.callBack = SDKCloudPhoneManagerSendPostRequestClosure()
        absBaseRequest.sendPostRequest(eventData)
    }

    /**
     * Clearing initSuccess first makes the show methods return early during and after teardown.
     * The popup and timer are released before CloudSdk.fini, and init can run again afterwards.
     */
    fun finishCloudSDK(activity: Activity) {
        if (!initSuccess) {
            return
        }
        initSuccess = false
        currentPortraitFullPop?.dismissPopWindow()
        currentPortraitFullPop = null
        onlineTimeTimer?.cancel()
        onlineTimeTimer = null
        CloudPhoneFloatPopup.getInstance(activity).release()
        CloudSdk.getInstance().fini()
        Log.d("SDKCloudPhone", "finishCloudSDK")
    }

    fun initInApplication(context: Application) {
        // Forwards the Application to CloudSdkSuper.onAppCreate with the flag false, independent
        // of init and of any activity.
        CloudSdkSuper.onAppCreate(context, false)
    }

    /**
     * Builds the bundle that asks CloudSdk to upload screenshots of the given device to url with
     * the PUT method, compressed, with an interval setting of 30. Unlike restartDevice, it takes
     * the credentials as arguments instead of reading the login bean.
     */
    fun notifyScreenshot(phoneId: String, url: String, clientToken: String, clientSecretKey: String, fireFoxCloudUid:String) {
        val bundle = Bundle()
        // 账户访问资源的令牌
        bundle.putString("accessToken", clientToken)
        // 访问资源的密钥
        bundle.putString("secretKey", clientSecretKey)
        // 用户标识
        bundle.putString("userId", fireFoxCloudUid)
        // 实例标识
        bundle.putString("userPhoneId", phoneId)
        // 上传截图的方式：URL 方式
        bundle.putInt("screenshotChannel", 0)
        // URL上传截图时的上传地址
        bundle.putString("screenshot_callback_url", url)

        // URL上传截图时上传接口使用的方法
        bundle.putString("method", "put")

        // URL上传截图时上传接口所带的头部headers
        val jsonHead = JSONObject()
        jsonHead.put("content-type", "image/jpeg")
        // The header map is serialized to JSON, here {"content-type":"image/jpeg"}, then
        // Base64-encoded on one line. toByteArray uses UTF-8 by default in Kotlin.
        bundle.putString("headers", String(Base64.encode(jsonHead.toString().toByteArray(), Base64.NO_WRAP)))

        // 是否压缩
        bundle.putBoolean("compress", true)
        // 截图间隔
        bundle.putInt("screenshotInterval", 30)

        // The result callback only logs its two arguments and returns false.
        CloudSdk.getInstance().notifyScreenshot(bundle) { p0, p1 ->
            Log.d("SDKCloudPhone", "p0=$p0,p1=$p1")
            false
        }
    }
}
