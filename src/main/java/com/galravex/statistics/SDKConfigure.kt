/*
 * Sets up and starts the SDK in two stages. preInit takes the Application, stores its context,
 * loads the asset file sdk_info.txt into HttpConstant, applies the domain config, registers a
 * process lifecycle observer and pre-initializes the tripartite and APM services. init checks its
 * three arguments, records the callback and InitParameter under app_id, and starts the OAID
 * lookup. It then schedules two main-thread messages: one after 600 ms that fetches the device id
 * and sends the authentication POST, and one after 3000 ms that falls back to a self-generated
 * OAID if the OAID callback has not fired yet. initOtherModule takes an SdkAppraisalBean and
 * starts the modules that bean enables, and the activity hooks forward resume and pause to the
 * login service.
 */
package com.galravex.statistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.ApmModuleInterface
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.TripartiteModuleInterface
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.bean.LoginParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.DomainUtil
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.oaid.OaidHelper
import com.galravex.lib.util.GMAppUtil
import com.galravex.lib.util.GMConfigureUtil
import com.galravex.lib.util.TimeUtils
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.constant.StatisConstant
import com.galravex.statistics.listener.IInitCallback
import com.galravex.statistics.listener.InitError
import com.galravex.statistics.listener.ProcessLifecycleObserver
import com.galravex.statistics.request.SDKAppraisalRequest

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import org.json.JSONObject

object SDKConfigure {

    private const val TAG = "SDKConfigure"

    //sdk 信息配置文件名
    private const val SDK_INFO_FILENAME = "sdk_info.txt"

    //处理msg 标志
    private const val HANDLER_MSG_RULE = 0
    /**
     * Used by the fallback message: when the OAID callback has not fired 3000 ms after init, this
     * path makes OaidHelper produce an OAID itself.
     */
    private const val HANDLER_MSG_OAID_NOT_BACK = 1

    //系统日期异常报错
    private const val SYSTEM_DATE_ERROR = "您的设备系统时间异常，请更正后重新进入游戏！"

    /**
     * The service references stay null until preInit or initOtherModule fills them. Every call
     * goes through ?., so a missing service turns its forwarding into a no-op.
     */
    private var loginService: LoginModuleInterface? = null
    private var payService: PayModuleInterface? = null
    private var apmService: ApmModuleInterface? = null
    private var tripartiteService: TripartiteModuleInterface? = null

    /**
     * Keyed by app_id and created lazily on the first non-null callback. A later init with the
     * same app_id replaces the stored callback.
     */
    private var mInitCallbackMap: MutableMap<String, IInitCallback>? = null

    /**
     * 监听 OAID 回调是否完成
     */
    var mOAIDCallBackDone: Boolean = false

    /**
     * Bound to the main looper, so both delayed messages and the runnable posted from the OAID
     * callback run on the main thread. Each message init sends carries app_id as obj, and the
     * String cast depends on that.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val appId = msg.obj as String
            when (msg.what) {
                HANDLER_MSG_RULE -> {
                    // 延时获取设备id并发起服务器验证
                    DeviceInfoConstant.getDeviceId(SDKContextHolder.getContext())
                    authentication(appId)
                }
                HANDLER_MSG_OAID_NOT_BACK -> {
                    // Set by the OAID callback, so a late fallback message does nothing once the
                    // real OAID has arrived.
                    if (mOAIDCallBackDone) return
                    Log.i("OaidHelper", "msa sdk长时间未回调或异常")
                    OaidHelper.getInstance().getSelfOaid()
                }
            }
        }
    }

    /**
     * 生命周期监听
     */
    private fun applicationOnCreate() {
        // The observer gets three lambdas. The second marks the app as foreground and notifies
        // StatisConstant, the third marks it as background, and the first does nothing.
        ProcessLifecycleOwner.get().lifecycle.addObserver( //add the observer
            ProcessLifecycleObserver().apply {
                inject(
                    {
                    },
                    {
                        StatisConstant.onReception()
                        GMAppUtil.isForeground = true
                    },
                    {
                        StatisConstant.onBackstage()
                        GMAppUtil.isForeground = false
                    }
                )
            }
        )
    }

    /**
     * 服务器验证请求
     */
    private fun authentication(appId: String) {
        // The body carries only appid. The callback closure is built with the same appId, so the
        // response stays tied to the app_id that init scheduled.
        val paramsMap = mutableMapOf<String, Any?>()
        paramsMap["appid"] = appId
        val request = SDKAppraisalRequest()
        request.setCallBack(SDKConfigureAuthenticationClosure(appId))
        request.sendPostJsonRequest(paramsMap)
    }

    /*
     * 获取sdk 版本名称
     */
    @JvmStatic
    fun getSDKVersionName(): String {
        // Fixed version string. It is not read from build configuration.
        return "1.3.5"
    }

    /**
     * 通道包非明文配置文件读取
     */
    private fun initConfigureInfo(context: Context): Boolean {
        // Set before the asset is read, so the pack name is stored even when sdk_info.txt is
        // missing.
        HttpConstant.SDK_PACK_NAME = GMAppUtil.getAppName(context)
        // 读取到渠道和appid
        val sdkInfoString = GMConfigureUtil.getAssetsString(context, SDK_INFO_FILENAME)
        // A missing or empty asset returns false here and leaves every other HttpConstant field as
        // it was.
        if (sdkInfoString.isNullOrEmpty()) return false
        val sdkInfoObj = JSONObject(sdkInfoString)
        HttpConstant.SDK_CHANNEL_ID = GMConfigureUtil.isSdkInfo(sdkInfoObj, "channel")
        HttpConstant.SDK_APPID = GMConfigureUtil.isSdkInfo(sdkInfoObj, "app_id")
        HttpConstant.SDK_SHA1Key = GMConfigureUtil.isSdkInfo(sdkInfoObj, "sign_key")
        HttpConstant.SDK_PROMOTE_ID = GMConfigureUtil.isSdkInfo(sdkInfoObj, "promote_id")
        HttpConstant.SDK_GAME_ID = GMConfigureUtil.isSdkInfo(sdkInfoObj, "game_id")

        //极光参数
        HttpConstant.SDK_JL_KEY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "jl_appkey")
        HttpConstant.SDK_JL_CHANNEL = GMConfigureUtil.isSdkInfo(sdkInfoObj, "jl_channel")

        //广点通参数
        HttpConstant.SDK_GDT_ID = GMConfigureUtil.isSdkInfo(sdkInfoObj, "gdt_userActionSetId")
        HttpConstant.SDK_GDT_KEY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "gdt_appSecretKey")

        //快手参数
        HttpConstant.SDK_KS_KEY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "ks_appId")
        HttpConstant.SDK_KS_NAME = GMConfigureUtil.isSdkInfo(sdkInfoObj, "ks_appName")
        HttpConstant.SDK_KS_CHANNEL = GMConfigureUtil.isSdkInfo(sdkInfoObj, "ks_appChannel")

        //友盟参数
        HttpConstant.SDK_UM_KEY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "umeng_appkey")
        HttpConstant.SDK_UM_CHANNEL = GMConfigureUtil.isSdkInfo(sdkInfoObj, "umeng_channel")

        // 融云参数
        HttpConstant.SDK_RY_KEY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "ry_appkey")
        HttpConstant.SDK_RY_CHANNEL = GMConfigureUtil.isSdkInfo(sdkInfoObj, "ry_appname")

        // 各个渠道参数
        HttpConstant.SDK_TRIPARTITE = GMConfigureUtil.isSdkInfo(sdkInfoObj, "tripartite_channel")

        // 保密协议更新请求
        HttpConstant.SDK_AGREEMENT_TIME = GMConfigureUtil.isSdkInfo(sdkInfoObj, "agreement_time")
        // The four privacy fields are read only when agreement_time is empty or
        // TimeUtils.comparisonDate returns false. Otherwise they keep their previous values.
        if (
            HttpConstant.SDK_AGREEMENT_TIME.isNullOrEmpty() ||
            !TimeUtils.comparisonDate(HttpConstant.SDK_AGREEMENT_TIME)
        ) {
            HttpConstant.SDK_USER_PRIVACY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "user_privacy")
            HttpConstant.SDK_RESIGN_PRIVACY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "user_resign_privacy")
            HttpConstant.SDK_CHILDREN_PRIVACY = GMConfigureUtil.isSdkInfo(sdkInfoObj, "children_privacy")
            HttpConstant.SDK_SHARE_LIST = GMConfigureUtil.isSdkInfo(sdkInfoObj, "third_list_privacy")
        }

        // imei
        HttpConstant.SDK_READ_IMEI = GMConfigureUtil.isSdkInfo(sdkInfoObj, "read_IMEI")

        // 签名
        HttpConstant.SDK_PARAMS_SIGN = GMConfigureUtil.isSdkInfo(sdkInfoObj, "sdksign")

        HttpConstant.SDK_DOMAIN = GMConfigureUtil.isSdkInfo(sdkInfoObj, "corporation")


        // This check runs after every field has been assigned, so the values are already stored
        // even when it returns false. Only app_id and sign_key are required.
        if (
            HttpConstant.SDK_APPID.isNullOrEmpty() ||
            HttpConstant.SDK_SHA1Key.isNullOrEmpty()
        ) {
            Log.e(TAG, "APPID或者APPKEY为空")
            return false
        }
        return true
    }

    /**
     * 模块初始化
     * 统计、登录、支付、三方和apm
     */
    internal fun initOtherModule(data: SdkAppraisalBean) {
        // 服务器配置
        val statisticalModule = data.statistical
        val loginModule = data.login
        val payModule = data.pay
        val tripartiteModule = data.tripartite
        val tracker = data.tracker
        val netSampleRate = data.netSampleRate
        val vipLevel = data.vip_level
        val crash = data.crash

        // Statistics starts whenever its flag is unset. Login, pay and tripartite start only when
        // the bean field equals 1 and their flag is unset. For example, login=1 and pay=0 starts
        // login but not pay.
        if (!SDKConstant.IS_INIT_STATISTICS) {
            StatisConstant.init()
        }
        if (loginModule == 1 && !SDKConstant.IS_INIT_LOGIN) {
            loginService = SDKServiceUtil.getLoginService()
            loginService?.loginModuleInit(SDKContextHolder.getContext(), loginModule)
        }
        if (payModule == 1 && !SDKConstant.IS_INIT_PAY) {
            payService = SDKServiceUtil.getPayService()
            payService?.payModuleInit(SDKContextHolder.getContext(), payModule)
        }

        if (tripartiteModule == 1 && !SDKConstant.IS_INIT_TRIPARTITE) {
            tripartiteService = SDKServiceUtil.getTripartiteService()
            tripartiteService?.tripartiteModuleInit(SDKContextHolder.getContext(), tripartiteModule)
        }

        // APM is initialized on every call, with no flag check, using the tracker, sample rate and
        // crash values from the bean.
        apmService = SDKServiceUtil.getApmService()
        apmService?.apmModuleInit(SDKContextHolder.getContext(), tracker, netSampleRate, crash)

    }

    /**
     * application初始化
     */
    @JvmStatic
    fun preInit(application: Application) {
        // Stored first, because the later steps obtain the context through SDKContextHolder.
        val appContext = application.applicationContext
        SDKContextHolder.setApplicationContext(appContext)

        HttpRequestHelper.init()

        // 替换域名
        initConfigureInfo(appContext)
        // Runs after initConfigureInfo, so it sees the asset values, including SDK_DOMAIN. The
        // boolean result of initConfigureInfo is ignored here.
        DomainUtil.domainConfig()

        // 事件注册
        applicationOnCreate()

        // Tripartite pre-init runs here regardless of any server flag, while the full tripartite
        // init waits for initOtherModule.
        tripartiteService = SDKServiceUtil.getTripartiteService()
        tripartiteService?.tripartitePreLInit(appContext)

        apmService = SDKServiceUtil.getApmService()
        apmService?.apmModulePreInit()
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun init(
        context: Context,
        app_id: String,
        app_key: String,
        channel: String,
        callback: IInitCallback?
    ) {
        // Any exception inside reports InitError.EXCEPTION to the callback and removes the
        // InitParameter stored for app_id.
        try {
            Log.i(TAG, "初始化开始,$app_id")
            GMLogUtils.checkLogFile()
            GMLogUtils.writeLog("init,$app_id")
            // The checks run in the order app_id, app_key, channel, and the first blank value is
            // the one reported. Each failure returns before anything is stored, so a blank app_id
            // yields ARG_ERROR_APP_ID even if app_key is blank too.
            if (app_id.isBlank()) {
                Log.e(TAG, "初始化失败，app_id为空")
                GMLogUtils.writeLog("init fail,${InitError.ARG_ERROR_APP_ID.code}")
                callback?.initError(
                    InitError.ARG_ERROR_APP_ID.code,
                    InitError.ARG_ERROR_APP_ID.msg
                )
                return
            }
            if (app_key.isBlank()) {
                Log.e(TAG, "初始化失败，app_key为空")
                GMLogUtils.writeLog("init fail,${InitError.ARG_ERROR_APP_KEY.code}")
                callback?.initError(
                    InitError.ARG_ERROR_APP_KEY.code,
                    InitError.ARG_ERROR_APP_KEY.msg
                )
                return
            }
            if (channel.isBlank()) {
                Log.e(TAG, "初始化失败，channel为空")
                GMLogUtils.writeLog("init fail,${InitError.ARG_ERROR_CHANNEL.code}")
                callback?.initError(
                    InitError.ARG_ERROR_CHANNEL.code,
                    InitError.ARG_ERROR_CHANNEL.msg
                )
                return
            }

            putInitCallback(app_id, callback)
            GMSDKUtil.putInitParameter(app_id, InitParameter(app_id, app_key, channel))

            // Only the first init, when the global id or key is still blank, fills SDKConstant. A
            // later init for app "B" after app "A" leaves A's values in place, though B still gets
            // its own InitParameter and callback.
            if (SDKConstant.SDK_APP_ID.isBlank() || SDKConstant.SDK_APP_KEY.isBlank()) {
                SDKConstant.SDK_APP_ID = app_id
                SDKConstant.SDK_APP_KEY = app_key
                SDKConstant.SDK_CHANNEL = channel
            }

            SDKContextHolder.setSDKContext(context)

            DeviceInfoConstant.initDeviceInfo(context)

            // OAID回调
            OaidHelper.getInstance().getOaid { oaid ->
                mOAIDCallBackDone = true
                Log.i("OaidHelper", "OAIDCallback,oaid=$oaid")
                GMLogUtils.writeLog("OAIDCallback,$oaid")
                DeviceInfoConstant.getDeviceId(context)
                mHandler.post {
                    StatisConstant.setDeviceStartOAID()
                    StatisConstant.oaidError()
                }
            }

            // Authentication waits 600 ms and starts by fetching the device id again. The OAID
            // fallback waits 3000 ms and is skipped if mOAIDCallBackDone is true by then.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_MSG_RULE, app_id), 600)
            mHandler.sendMessageDelayed(
                Message.obtain(mHandler, HANDLER_MSG_OAID_NOT_BACK, app_id),
                3000
            )
        } catch (e: Exception) {
            e.printStackTrace()
            GMSDKUtil.removeInitParameter(app_id)
            Log.i(TAG, "初始化失败,发生异常,$app_id")
            GMLogUtils.writeLog("init fail,${app_id},${InitError.EXCEPTION.code},${e.message}")
            callback?.initError(InitError.EXCEPTION.code, InitError.EXCEPTION.msg)
        }
    }

    @JvmStatic
    fun resetLoginParameters(loginParameter: LoginParameter) {
        // Overwrites the asset-loaded HttpConstant values and leaves SDKConstant unchanged.
        HttpConstant.SDK_APPID = loginParameter.appId
        HttpConstant.SDK_SHA1Key = loginParameter.signKey
        HttpConstant.SDK_CHANNEL_ID = loginParameter.channel
        HttpConstant.SDK_PARAMS_SIGN = loginParameter.sdkSign
        Log.i(
            TAG,
            "resetLoginParameters," +
                    "appId:${HttpConstant.SDK_APPID}," +
                    "channelId:${HttpConstant.SDK_CHANNEL_ID}," +
                    "sdkSign:${HttpConstant.SDK_PARAMS_SIGN}"
        )
    }

    /**
     * 打开SDk日志以及设置SDK盒子环境
     */
    @JvmStatic
    fun openLog(isLog: Boolean) {
        SDKConstant.IS_LOG = isLog
    }

    @JvmStatic
    fun setIsBox(isBox: Boolean) {
        SDKConstant.IS_BOX = isBox
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun setUserAgent(ua: String) {
        // Stored URL-encoded as UTF-8. The declared exception keeps Java callers compiling against
        // URLEncoder's checked signature.
        SDKConstant.USER_AGENT = URLEncoder.encode(ua, StandardCharsets.UTF_8.name())
    }

    /**
     * 设置启动日志模式
     */
    @JvmStatic
    fun setLaunchLogModel(launchLogModel: Boolean) {
        HttpConstant.LAUNCH_MODEL = launchLogModel
    }

    /**
     * A null callback is ignored, so any callback already stored for this appId stays.
     */
    private fun putInitCallback(appId: String, initCallback: IInitCallback?) {
        if (initCallback == null) return
        if (mInitCallbackMap == null) mInitCallbackMap = mutableMapOf()
        mInitCallbackMap?.set(appId, initCallback)
    }

    /**
     * Returns null when no callback was ever registered for appId, or when the map has not been
     * created yet.
     */
    internal fun getInitCallback(appId: String): IInitCallback? {
        return mInitCallbackMap?.get(appId)
    }


    /**
     * onCreate, onStart, onStop and onDestroy are empty hooks. Only onResume and onPause forward
     * anything.
     */
    @JvmStatic
    fun onCreate() {

    }

    @JvmStatic
    fun onStart() {

    }

    /**
     * 获取resume 和 pause
     */
    @JvmStatic
    fun onResume(activity: Activity) {
        // loginService is set only by initOtherModule when the login flag is 1, so before that
        // this call does nothing.
        loginService?.onResume(activity)
    }

    @JvmStatic
    fun onPause() {
        loginService?.onPause()
    }

    @JvmStatic
    fun onStop() {
    }

    @JvmStatic
    fun onDestroy() {
    }
}
