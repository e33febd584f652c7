/*
 * Gives a host game one entry point to a trading service, covering initialisation, login and phone
 * binding, identity checks, withdrawals, listing and buying goods, order handling, file uploads
 * and free-form requests. Almost every public method follows one pattern: create an endpoint
 * request object, attach a callback that wraps the caller's callback together with that request,
 * build a parameter map, and send it with doGet, doPost, doPostJson or doPut. Results therefore
 * reach the caller only later, through those wrapper callbacks. initSDK stores the credentials in
 * AppConfig, initialises HttpClient2, fills DeviceInfo2 and requests app parameters. Later methods
 * read AppConfig.channelCode, the AES helpers read AppConfig.deviceCode, and reportData reads
 * DeviceInfo2. Any caller-supplied map that contains a "sign" key is rejected.
 */
package com.hy.trading

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.webkit.WebSettings
import com.hy.trading.callback.BackToSelectRoleCallback
import com.hy.trading.callback.BackToSelectServerCallback
import com.hy.trading.callback.BaseCallback
import com.hy.trading.callback.InitCallback
import com.hy.trading.callback.ReceiverDataCallback
import com.hy.trading.callback.ScreenshotCallback
import com.hy.trading.callback.SecurityZoneCallback
import com.hy.trading.callback.SendSmsCallback
import com.hy.trading.user.callback.CheckAuthenticationCallback
import com.hy.trading.user.callback.LoginCallback
import com.hy.trading.user.callback.LoginOutCallback
import com.hy.trading.user.callback.UserAuthenticationCallback
import app.identity.auth.AuthRequestCallback
import app.identity.auth.AuthResultCallback
import app.identity.auth.AuthStatusCallback
import app.identity.auth.CardResultCallback
import app.identity.auth.CheckBindPhoneCallback
import app.identity.auth.GameTokenLoginCallback
import app.identity.auth.GameTokenLoginLegacyCallback
import app.identity.auth.IdCardUploadLambda
import app.identity.auth.IdCardUploadTask
import app.identity.auth.LoginResultCallback
import app.identity.auth.LoginSessionCallback
import app.identity.auth.LoginTokenCallback
import app.identity.auth.LogoutCallback
import app.identity.auth.SubmitResultCallback
import app.identity.auth.VerifyResultCallback
import app.user.request.api.BindPhoneApi
import app.user.request.api.CheckAuthenticationApi
import app.user.request.api.CheckBindPhoneApi
import app.user.request.api.FaqListApi
import app.user.request.api.FeedbackApi
import app.user.request.api.FeedbackTypeListApi
import app.user.request.api.GameTokenLoginApi
import app.user.request.api.GameTokenLoginV2Api
import app.user.request.api.LogoutApi
import app.user.request.api.PhoneLoginApi
import app.user.request.api.SdkLoginApi
import app.user.request.api.SdkLoginV2Api
import app.user.request.api.UserInfoApi
import app.net.util.AppConfig
import app.net.util.DeviceInfo2
import app.net.util.NetUtils2
import app.net.util.RsaCipher
import app.net.util.SessionHolder
import app.net.request.BaseRequest
import app.net.request.HttpClient2
import app.trade.endpoints.AppParam
import app.trade.endpoints.CancelOrder
import app.trade.endpoints.CheckConsignmentSwitch
import app.trade.endpoints.CheckUser
import app.trade.endpoints.CloseConsignmentSwitch
import app.trade.endpoints.CoinType
import app.trade.endpoints.CommodityInfo
import app.trade.endpoints.CommodityList
import app.trade.endpoints.CustomEndpoint
import app.trade.endpoints.DeleteCommodity
import app.trade.endpoints.DownShelf
import app.trade.endpoints.ExtractApplyCancel
import app.trade.endpoints.ExtractApplyConfig
import app.trade.endpoints.ExtractApplyDetail
import app.trade.endpoints.ExtractApplyPage
import app.trade.endpoints.ExtractApplyRedPoint
import app.trade.endpoints.ExtractApplySave
import app.trade.endpoints.ExtractApplyUserInfo
import app.trade.endpoints.FinishBuyOrderList
import app.trade.endpoints.GameCommodityCount
import app.trade.endpoints.ItemConfirm
import app.trade.endpoints.ItemReject
import app.trade.endpoints.MarqueeList
import app.trade.endpoints.ModifyPrice
import app.trade.endpoints.MyCommodity
import app.trade.endpoints.OnShelf
import app.trade.endpoints.OnShelfLimit
import app.trade.endpoints.OrderPlace
import app.trade.endpoints.OrderStatus
import app.trade.endpoints.PaymentEndpoint
import app.trade.endpoints.PreSignedUrl
import app.trade.endpoints.PublishAccount
import app.trade.endpoints.PublishAccountCheck
import app.trade.endpoints.PublishCoin
import app.trade.endpoints.RoleInfo2
import app.trade.endpoints.SellConfig
import app.trade.endpoints.SendSms
import app.trade.endpoints.ServerPage
import app.trade.endpoints.TakeBack
import app.trade.endpoints.TakeBackRole
import app.trade.endpoints.TargetCommodity
import app.trade.endpoints.TradeId
import app.trade.endpoints.TrackEvent
import app.trade.endpoints.UserBalance
import app.trade.endpoints.VerifyCode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Because this is a Kotlin object, every var below is a single process-wide value shared by all
 * callers. initSDK, getAppParams, setLoginSuccessTimes, reportData and setSDKReportDataJson change
 * the shared AppConfig and DeviceInfo2 state that the request methods later read.
 */
object TradingSDKManager {
    /**
     * Log tag used by initSDK, setLoginSuccessTimes and setSDKReportDataJson; the AES helpers log
     * under their own literal tag instead.
     */
    val Tag = "TradingSDKManager"

    /**
     * Initialisation guard. initSDK proceeds only while this is 0, and it sets the value to 1
     * before sending its request. A second initSDK call therefore reports the current value as its
     * error code instead of starting again. Nothing in this object sets it back to 0.
     */
    var mInitState = 0

    /**
     * Holds the last value passed to setLoginSuccessTimes as decimal text; for example, 3L becomes
     * "3". It stays null until that method runs.
     */
    var gameLoginSuccessTimes: String? = null

    var securityZoneCallback: SecurityZoneCallback? = null

    var screenshotCallback: ScreenshotCallback? = null

    var requestedOrientation = true

    var backToSelectServerCallback: BackToSelectServerCallback? = null
    var backToSelectRoleCallback: BackToSelectRoleCallback? = null

    var receiverDataCallback: ReceiverDataCallback? = null

    /**
     * 初始化交易sdk
     */
    @JvmOverloads
    fun initSDK(appId: String, appKey: String, packageName: String, activity: Activity, extraJson: String, initCallback: InitCallback?, paramsMap: HashMap<String, Any?> = HashMap<String, Any?>()) {
        // A positive state means an earlier initSDK already got past this point. The call is
        // refused and that state becomes the error code, which is 1 after a normal start.
        if (mInitState > 0) {
            initCallback?.onError(mInitState, "SDK初始化进行中或已经成功初始化")
            return
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(packageName)) {
            // The error code here is always 0, because positive states have already returned
            // above. TextUtils.isEmpty only catches zero-length text, so a string made of spaces
            // still passes.
            initCallback?.onError(mInitState, "SDK初始化参数异常")
            return
        } else if (!checkMap(paramsMap)) {
            // checkMap rejects any map that holds the exact key "sign". This happens before any
            // state changes, so mInitState stays 0 and initSDK can be retried after either of
            // these two rejections.
            initCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        // Set before any network work, so a second initSDK issued while the AppParam request is
        // still in flight is refused by the first check.
        mInitState = 1
        // Start time in milliseconds, handed to InitSdkCallback together with the request.
        val time = System.currentTimeMillis()
        // The three credentials go into differently named AppConfig fields. packageName becomes
        // channelCode, which the login calls later send as packageName. appId becomes appVersion.
        // appKey becomes deviceCode, whose first 32 characters serve as the key in decryptAES and
        // encryptAES.
        AppConfig.channelCode = packageName
        AppConfig.appVersion = appId
        AppConfig.deviceCode = appKey

        //初始化网络请求
        HttpClient2.init()

        // The JSONObject constructor throws on malformed extraJson before any field below is
        // assigned. A bad string therefore leaves DeviceInfo2 untouched, and initialisation still
        // continues to the AppParam request.
        try {
            val jsonOject = JSONObject(extraJson)
            //初始化设备码信息
            DeviceInfo2.appVersion = jsonOject.optString("app_ver")
            DeviceInfo2.userId = jsonOject.optString("id")
            DeviceInfo2.channel = jsonOject.optString("channel")
            DeviceInfo2.deviceId = jsonOject.optString("deviceId")
            DeviceInfo2.channelId = jsonOject.optString("channel_ID")
            DeviceInfo2.customerSdkChannel = jsonOject.optString("customerSdkChannel")
            // From here on, device fields are filled only while they are still empty, so values
            // kept from an earlier call are not read again.
            if (TextUtils.isEmpty(DeviceInfo2.model)) {
                DeviceInfo2.model = "${Build.BRAND}:${Build.MODEL}"
            }
            if (TextUtils.isEmpty(DeviceInfo2.osVersion)) {
                DeviceInfo2.osVersion = Build.VERSION.RELEASE
            }
            if (TextUtils.isEmpty(DeviceInfo2.language)) {
                DeviceInfo2.language = Locale.getDefault().language
            }
            if (TextUtils.isEmpty(DeviceInfo2.netType)) {
                // The network type is read once here. reportData later sends this cached value, so
                // later network changes do not show up while the field stays filled.
                DeviceInfo2.netType = NetUtils2.getNetworkType(activity)
            }
            if (TextUtils.isEmpty(DeviceInfo2.userAgent)) {
                // The user agent is URL-encoded as UTF-8 before it is stored, so reportData sends
                // the encoded form; for example, spaces become "+".
                DeviceInfo2.userAgent = URLEncoder.encode(WebSettings.getDefaultUserAgent(activity), StandardCharsets.UTF_8.name());
            }
            // Width is measured only when the stored value is exactly 0. The local starts at -1
            // and stays -1 if no WindowManager is returned. A missing service is therefore
            // recorded as -1, which is not 0, so it is not measured again on the next call.
            if (DeviceInfo2.screenWidth != null && DeviceInfo2.screenWidth == 0) {
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                var width: Int? = -1
                if (null == wm) {

                } else {
                    val outPoint = Point()
                    // getSize writes the display size in pixels into outPoint, and x is the width.
                    wm.defaultDisplay.getSize(outPoint)
                    width = outPoint.x
                }
                DeviceInfo2.screenWidth = width!!
            }
            // Height follows the same rule as width: it is measured only when the stored value is
            // 0, and it is recorded as -1 when no WindowManager is available.
            if (DeviceInfo2.screenHeight != null && DeviceInfo2.screenHeight == 0) {
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                var height: Int? = -1
                if (null == wm) {

                } else {
                    val outPoint = Point()
                    wm.defaultDisplay.getSize(outPoint)
                    height = outPoint.y
                }
                DeviceInfo2.screenHeight = height!!
            }
        } catch (e: Exception) {
            // Any failure during device setup is only logged; initialisation carries on to the
            // request below.
            e.printStackTrace()
            Log.d(Tag, "initDeviceInfo:${e.printStackTrace()}")
        }

        // App parameters are requested through AppParam. The outcome reaches the caller through
        // InitSdkCallback, which is built from the caller's callback, this request and the start
        // time.
        AppParam().apply {
            callback = InitSdkCallback(initCallback, this, time)
            // The map is copied so the deviceType default is not written into the caller's map. A
            // deviceType supplied by the caller is kept as given; otherwise 1 is sent.
            val map1 = HashMap(paramsMap)
            if (!map1.containsKey("deviceType")) {
                map1["deviceType"] = 1
            }
            doGet(map1)
        }
    }

    /**
     * 获取app参数
     */
    @JvmOverloads
    fun getAppParams(appId: String, appKey: String, packageName: String, initCallback: InitCallback?, paramsMap: HashMap<String, Any?> = HashMap<String, Any?>()) {
        // Unlike initSDK, this method overwrites AppConfig before the sign check, so even a
        // rejected call replaces the stored credentials. There is no mInitState guard, no
        // HttpClient2.init call and no device setup here.
        AppConfig.channelCode = packageName
        AppConfig.appVersion = appId
        AppConfig.deviceCode = appKey
        if (!checkMap(paramsMap)) {
            initCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        AppParam().apply {
            // AppParamsCallback receives no start time, unlike InitSdkCallback. The map copy and
            // the deviceType default work the same way as in initSDK.
            callback = AppParamsCallback(initCallback, this)
            val map1 = HashMap(paramsMap)
            if (!map1.containsKey("deviceType")) {
                map1["deviceType"] = 1
            }
            doGet(map1)
        }
    }

    /**
     * 记录游戏登录成功次数并上报登录事件
     */
    fun setLoginSuccessTimes(times: Long, gameId: Long, userId: String) {
        //sdk内部方法，直接上报登录数据，游戏不需要单独再上报
        Log.d(Tag, "setLoginSuccessTimes ${times}")
        // Overwrites the shared user id, so every later reportData event carries this userId.
        gameLoginSuccessTimes = times.toString()
        DeviceInfo2.userId = userId

        // Each call reports one event with num fixed at 1, whatever the value of times. times
        // itself is stored only in gameLoginSuccessTimes.
        val energyRequestObject = JSONObject().apply {
            put("num", 1)
            put("game_id", gameId)
        }
        // Sent as the event "game_AU" through reportData, which adds the device and user envelope.
        reportData(energyRequestObject, "game_AU")
    }


    /**
     * Wraps paramsJson in an envelope and posts the whole object as one JSON string under
     * "eventJson". The envelope holds the SDK and app versions, channel, network type, a device
     * block and a user block taken from DeviceInfo2, plus an event block. ReportDataCallback
     * receives the event name along with the request.
     */
    internal fun reportData(paramsJson: JSONObject, eventName: String) {
        val request = TrackEvent()
        request.callback = ReportDataCallback(eventName, request)
        val jsonObject = JSONObject()
        // The SDK version is a literal here and does not depend on DeviceInfo2.appVersion.
        jsonObject.put("sdk_ver", "1.6.8");
        jsonObject.put("app_ver", DeviceInfo2.appVersion);
        jsonObject.put("channel", DeviceInfo2.channel);
        jsonObject.put("net_type", DeviceInfo2.netType);
        val deviceBean = JSONObject()
        deviceBean.put("type", "Android")
        deviceBean.put("model", DeviceInfo2.model)
        deviceBean.put("id", DeviceInfo2.deviceId)
        deviceBean.put("os", DeviceInfo2.osVersion)
        // Width and height are sent exactly as stored, including -1 when initSDK found no
        // WindowManager.
        deviceBean.put("width", DeviceInfo2.screenWidth)
        deviceBean.put("height", DeviceInfo2.screenHeight)
        deviceBean.put("lang", DeviceInfo2.language)
        deviceBean.put("ua", DeviceInfo2.userAgent)
        jsonObject.put("device", deviceBean);

        val userBean = JSONObject()
        // An empty user id is replaced with "0" in DeviceInfo2 itself, not just in this payload.
        // Later events also send "0" until setLoginSuccessTimes or a JSON setter changes the
        // field.
        if (TextUtils.isEmpty(DeviceInfo2.userId)) {
            DeviceInfo2.userId = "0"
        }
        userBean.put("id", DeviceInfo2.userId)
        jsonObject.put("user", userBean);
        val eventBean = JSONObject()
        eventBean.put("name", eventName)
        eventBean.put("type", "track")
        // Event time is sent in whole seconds; for example, 12345678 ms becomes 12345.
        eventBean.put("time", System.currentTimeMillis() / 1000)
        jsonObject.put("event", eventBean);
        // The caller's properties go under the key spelled "properities"; renaming it changes the
        // payload that is sent.
        jsonObject.put("properities", paramsJson)

        request.doPost(mutableMapOf<String, Any>("eventJson" to jsonObject.toString()))
    }

    /**
     * 从完整url中取出域名之后的路径(不含开头的"/")
     */
    internal fun extractPathFromUrl(url: String): String? {
        // Group 1 captures the first "/" after the host and everything that follows. For a URL
        // whose host is followed by "/a/b?c=1", the group is "/a/b?c=1" and the result is
        // "a/b?c=1". A bare trailing slash gives an empty result. Input without an http or https
        // scheme, a host, and a following "/" has no match, and the method returns null.
        val result = Regex("https?://[^/]+(/.*)$").find(url)
        return result?.groupValues?.get(1)?.substring(1)
    }

    /**
     * 请求SDK登录
     */
    fun gameSDKLogin1_2(gameId: Long, secretText: String, loginCallback: LoginCallback?) {
        // V2 SDK login. The body matches gameSDKLogin, with secretText passed through
        // RsaCipher.encrypt before sending, but the request goes to SdkLoginV2Api and
        // LoginSessionCallback handles the reply.
        SdkLoginV2Api().apply {
            callback = LoginSessionCallback(loginCallback, this)
            doPostJson(mutableMapOf<String, Any?>().apply {
                put("gameId", gameId)
                put("packageName", AppConfig.channelCode)
                put("secretText", RsaCipher.encrypt(secretText))
            })
        }
    }

    /**
     * 请求SDK登录
     */
    fun gameSDKLogin(gameId: Long, secretText: String, loginCallback: LoginCallback?) {
        // Legacy SDK login. packageName comes from AppConfig.channelCode, so it reflects whatever
        // initSDK or getAppParams stored last.
        SdkLoginApi().apply {
            callback = LoginTokenCallback(loginCallback, this)
            doPostJson(mutableMapOf<String, Any?>().apply {
                put("gameId", gameId)
                put("packageName", AppConfig.channelCode)
                put("secretText", RsaCipher.encrypt(secretText))
            })
        }
    }

    /**
     * 游戏服Token登录
     */
    fun gameTokenLogin1_2(gameId: Long, gameToken: String, serverId: String, loginCallback: LoginCallback?) {
        // V2 token login sends gameToken and serverId through doPost. gameTokenLogin sends the
        // same four fields through doPostJson to GameTokenLoginApi.
        GameTokenLoginV2Api().apply {
            callback = GameTokenLoginCallback(loginCallback, this)
            doPost(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("gameToken", gameToken)
                put("serverId", serverId)
                put("packageName", AppConfig.channelCode)
            })
        }
    }

    /**
     * 游戏服Token登录
     */
    fun gameTokenLogin(gameId: Long, gameToken: String, serverId: String, loginCallback: LoginCallback?) {
        GameTokenLoginApi().apply {
            callback = GameTokenLoginLegacyCallback(loginCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("gameToken", gameToken)
                put("serverId", serverId)
                put("packageName", AppConfig.channelCode)
            })
        }
    }

    /**
     * 游戏手机登录验证(gameToken为空时改用secretText)
     */
    fun gamePhoneLoginWithGameToken(
        gameId: Long,
        phoneStr: String,
        codeStr: String,
        gameToken: String,
        serverId: String,
        loginCallback: LoginCallback?
    ) {
        PhoneLoginApi().apply {
            callback = LoginResultCallback(loginCallback, this)
            doPostJson(mutableMapOf<String, Any?>().apply {
                put("code", codeStr)
                put("phone", phoneStr)
                put("gameId", gameId)
                put("packageName", AppConfig.channelCode)
                // Chooses the login proof. With an empty gameToken, the body carries secretText
                // from RsaCipher.encrypt(null) and neither gameToken nor serverId. Otherwise it
                // carries gameToken and serverId and no secretText.
                if (TextUtils.isEmpty(gameToken)) {
                    put("secretText", RsaCipher.encrypt(null))
                } else {
                    put("gameToken", gameToken)
                    put("serverId", serverId)
                }
            })
        }
    }

    /**
     * 游戏手机登录验证(使用secretText)
     */
    fun gamePhoneLoginWithSecretText(
        gameId: Long,
        phoneStr: String,
        codeStr: String,
        secretText: String,
        loginCallback: LoginCallback?
    ) {
        PhoneLoginApi().apply {
            callback = LoginResultCallback(loginCallback, this)
            doPostJson(mutableMapOf<String, Any?>().apply {
                put("code", codeStr)
                put("phone", phoneStr)
                put("gameId", gameId)
                put("packageName", AppConfig.channelCode)
                // gameToken is a local null, so the first branch is always taken: the body carries
                // the encrypted secretText and never gameToken or serverId.
                val gameToken: String? = null
                val serverId: String? = null
                if (TextUtils.isEmpty(gameToken)) {
                    put("secretText", RsaCipher.encrypt(secretText))
                } else {
                    put("gameToken", gameToken)
                    put("serverId", serverId)
                }
            })
        }
    }

    /**
     * 游戏手机绑定验证
     */
    fun bindingPhone(
        gameId: Long,
        code: String,
        gameToken: String,
        phone: String,
        serverId: String?,
        baseCallback: BaseCallback?
    ) {
        BindPhoneApi().apply {
            callback = SubmitResultCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any?>().apply {
                put("code", code)
                put("gameId", gameId)
                put("gameToken", gameToken)
                put("phone", phone)
                // serverId is left out when it is null or empty; code, gameId, gameToken and phone
                // are always sent.
                if (!TextUtils.isEmpty(serverId)) {
                    put("serverId", serverId)
                }
            })
        }
    }

    /**
     * 查询是否已绑定手机
     */
    fun checkBindingPhone(baseCallback: BaseCallback?) {
        // No parameters are added here. The answer arrives later through CheckBindPhoneCallback
        // wrapping baseCallback, after this method has returned; the other parameterless queries
        // below work the same way.
        CheckBindPhoneApi().apply {
            callback = CheckBindPhoneCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
            })
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(baseCallback: BaseCallback?) {
        UserInfoApi().apply {
            callback = VerifyResultCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
            })
        }
    }

    /**
     * 退出登录
     */
    fun loginOut(loginOutCallback: LoginOutCallback?) {
        LogoutApi().apply {
            callback = LogoutCallback(loginOutCallback, this)
            doPostJson(mutableMapOf<String, Any?>().apply {
                // uid comes from the stored login session and is null when SessionHolder.loginData
                // is null; the nullable map type lets that null through.
                put("uid", SessionHolder.loginData?.uid)
            })
        }
    }

    /**
     * 游戏内部uid校验
     */
    fun checkUser(gameAccount: Long, baseCallback: BaseCallback?) {
        CheckUser().apply {
            callback = CheckUserCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("gameAccount", gameAccount)
            })
        }
    }

    /**
     * 查询实名认证状态
     */
    fun checkAuthentication(checkAuthenticationCallback: CheckAuthenticationCallback?) {
        CheckAuthenticationApi().apply {
            callback = AuthStatusCallback(checkAuthenticationCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 使用appKey前32位做AES解密
     */
    fun decryptAES(contentStr: String): String {
        // For empty input, and on any failure such as malformed Base64, a wrong key or a padding
        // error, the method returns the initial value unchanged. The return value alone therefore
        // cannot tell a failure apart from an empty plaintext.
        var decryptedText = ""
        try {
            if (!TextUtils.isEmpty(contentStr)) {

                // ECB takes no IV, so init needs only the key, and the Base64 text is all that
                // decryption requires.
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                //生成密钥以及解密
                val secretKey = SecretKeySpec(
                    AppConfig.deviceCode.substring(0, 32).toByteArray(charset("UTF-8")), "AES"
                )
                // The key built above is the first 32 characters of AppConfig.deviceCode, which
                // holds the appKey, encoded as UTF-8 bytes; 32 ASCII characters give a 32-byte AES
                // key. A deviceCode shorter than 32 characters makes substring throw. Non-ASCII
                // characters change the byte count so that init rejects the key. Both cases end in
                // the catch below.
                cipher.init(Cipher.DECRYPT_MODE, secretKey)
                // The input must be Base64 without line wrapping, which is the form encryptAES
                // produces, so decryptAES(encryptAES(x)) returns x under the same deviceCode.
                val decryptedBytes = cipher.doFinal(Base64.decode(contentStr.toByteArray(charset("UTF-8")), Base64.NO_WRAP))
                decryptedText = String(decryptedBytes, charset("UTF-8"))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.i("TradingSDK", "${e}")
        }
        return decryptedText
    }

    /**
     * 使用appKey前32位做AES加密
     */
    fun encryptAES(contentStr: String): String {
        // Uses the same key derivation and failure handling as decryptAES: empty input or any
        // exception returns the initial value.
        var ciphertext = ""
        try {
            if (!TextUtils.isEmpty(contentStr)) {
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                val secretKey = SecretKeySpec(
                    AppConfig.deviceCode.substring(0, 32).toByteArray(charset("UTF-8")), "AES"
                )
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                val encryptedBytes = cipher.doFinal(contentStr.toByteArray(charset("UTF-8")))
                // The output is Base64 with NO_WRAP, so long ciphertexts contain no line breaks.
                // For example, a 5-byte plaintext pads to one 16-byte block and encodes to 24
                // Base64 characters.
                ciphertext = String(Base64.encode(encryptedBytes, Base64.NO_WRAP), charset("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TradingSDK", "${e}")
        }
        return ciphertext
    }

    /**
     * 查询商品交易id
     */
    fun getTradeId(baseCallback: BaseCallback?) {
        TradeId().apply {
            callback = TradeIdCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 订单状态查询
     */
    fun orderStatus(orderId: Long, baseCallback: BaseCallback?) {
        // orderId is a Long here but a String in cancelOrder; both are sent under the key orderId.
        OrderStatus().apply {
            callback = OrderStatusCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("orderId", orderId)
            })
        }
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String, baseCallback: BaseCallback?) {
        // Cancellation is sent with doGet, not with a POST.
        CancelOrder().apply {
            callback = CancelOrderCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("orderId", orderId)
            })
        }
    }

    /**
     * 获取用户余额
     */
    fun userMoneyBalance(baseCallback: BaseCallback?) {
        UserBalance().apply {
            callback = UserMoneyBalanceCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 校验是否支持担保交易
     */
    fun checkConsignmentSwitch(gameId: Long, serverId: Long, baseCallback: BaseCallback?) {
        CheckConsignmentSwitch().apply {
            callback = CheckConsignmentSwitchCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("gameId", gameId) //游戏id
                put("serverId", serverId)//角色服务器Id
            })
        }
    }

    /**
     * 关闭担保交易
     */
    fun closeConsignmentSwitch(gameId: Long, serverId: Long, baseCallback: BaseCallback?) {
        CloseConsignmentSwitch().apply {
            callback = CloseConsignmentSwitchCallback(baseCallback, this)
            // Closing uses doPostJson, while checkConsignmentSwitch only reads with doGet; both
            // carry the same gameId and serverId pair.
            doPostJson(mutableMapOf<String, Any>().apply {
                put("gameId", gameId) //游戏id
                put("serverId", serverId)//角色服务器Id
            })
        }
    }

    /**
     * 通过验证码开启担保交易
     */
    fun verifyCodeOpenConsignmentSwitch(code: String, gameId: Long, gameToken: String, serverId: Long, baseCallback: BaseCallback?) {
        VerifyCode().apply {
            callback = VerifyCodeOpenConsignmentSwitchCallback(baseCallback, this)
            // This is the only consignment-switch call that sends a code and a gameToken.
            doPostJson(mutableMapOf<String, Any>().apply {
                put("code", code)
                put("gameId", gameId) //游戏id
                put("gameToken", gameToken)
                put("serverId", serverId)//角色服务器Id
            })
        }
    }

    /**
     * 查询游戏在售商品数量
     */
    fun gameSellCommodityCount(gameId: Long, baseCallback: BaseCallback?) {
        GameCommodityCount().apply {
            callback = GameSellCommodityCountCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any?>().apply {
                put("gameId", gameId)
            })
        }
    }

    /**
     * 提现配置
     */
    fun extractConfig(baseCallback: BaseCallback?) {
        ExtractApplyConfig().apply {
            callback = ExtractConfigCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 保存提现申请
     */
    fun extractApplyFor(payAccount: String, device: String, money: Long, gameId: Long, serverId: Long, baseCallback: BaseCallback?) {
        ExtractApplySave().apply {
            callback = ExtractApplyForCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any>().apply {

                // The parameter name for payAccount is not written as a literal. It is
                // Base64-decoded from this constant at run time, so a text search of the source
                // for the field name will not find it, and editing the constant changes the key
                // the server receives.
                val content = "${"YWxpcGF5QWNjb3VudA=="}"
                val accountKey = Base64.decode(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP).toString(charset = Charsets.UTF_8)
                put(accountKey, payAccount)
                put("device", device)
                put("money", money)
                put("gameId", gameId)
                put("serverId", serverId)
            })
        }
    }

    /**
     * 提现记录分页列表
     */
    fun extractRecordList(pageNum: Int, pageSize: Int, baseCallback: BaseCallback?) {
        ExtractApplyPage().apply {
            callback = ExtractRecordListCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                // Paging here uses pageNum and pageSize, the same keys serverPage uses.
                put("pageNum", pageNum)
                put("pageSize", pageSize)
            })
        }
    }

    /**
     * 提现记录详情
     */
    fun extractRecordDetails(id: Int, baseCallback: BaseCallback?) {
        ExtractApplyDetail().apply {
            callback = ExtractRecordDetailsCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("id", id)
            })
        }
    }

    /**
     * 取消提现申请
     */
    fun cancelExtractApplyFor(extractApplyId: Long, baseCallback: BaseCallback?) {
        ExtractApplyCancel().apply {
            callback = CancelExtractApplyCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any>().apply {
                put("extractApplyId", extractApplyId)
            })
        }
    }

    /**
     * 是否展示提现红点
     */
    fun extractRedPoint(baseCallback: BaseCallback?) {
        ExtractApplyRedPoint().apply {
            callback = ExtractRedPointCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 获取提现账户信息
     */
    fun extractAccountInfo(baseCallback: BaseCallback?) {
        ExtractApplyUserInfo().apply {
            callback = ExtractAccountInfoCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 游戏币种列表
     */
    fun saleCurrencyList(baseCallback: BaseCallback?) {
        CoinType().apply {
            callback = SaleCurrencyListCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 出售配置
     */
    fun sellConfig(baseCallback: BaseCallback?) {
        SellConfig().apply {
            callback = SellConfigCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 游戏币上架
     */
    fun gameCurrencyGrounding(
        gameId: Long,
        gameType: Int,
        serverId: Long,
        serverName: String,
        title: String?,
        desc: String?,
        price: String,
        roleId: String,
        role: String,
        vip: Int,
        roleLevel: Long,
        targetRoleName: String?,
        coinNum: Long,
        coinId: Long,
        baseCallback: BaseCallback?
    ) {
        PublishCoin().apply {
            callback = GameCurrencyGroundingCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("gameType", gameType)
                put("serverId", serverId)
                put("serverName", serverName)
                // Optional text fields such as title, desc and targetRoleName are sent only when
                // non-empty. TextUtils.isEmpty returns true for null, so the !! after each check
                // cannot throw, and this map never receives a null.
                if (!TextUtils.isEmpty(title)) {
                    put("title", title!!)
                }
                if (!TextUtils.isEmpty(desc)) {
                    put("desc", desc!!)
                }
                // price is sent as a String, and coinNum and coinId are always sent alongside it.
                put("price", price)
                put("roleId", roleId)
                put("role", role)
                put("vip", vip)
                put("roleLevel", roleLevel)
                if (!TextUtils.isEmpty(targetRoleName)) {
                    put("targetRoleName", targetRoleName!!)
                }
                put("coinNum", coinNum)
                put("coinId", coinId)
            })
        }
    }

    // 参数中不允许包含sign
    private fun checkMap(map: Map<String, Any?>): Boolean {
        // The match is exact and case-sensitive: a map with the key "sign" is rejected, while one
        // with "Sign" or "sign " passes. An empty map passes.
        for ((key, _) in map) {
            if ("sign" == key) {
                return false
            }
        }
        return true
    }

    /**
     * 我的商品列表
     */
    fun commodityList(uid: String, gameId: Long, page: Int, pageNum: Int, serverId: Long, roleId: String, baseCallback: BaseCallback?) {
        // Paging keys here are page and pageNum. getCommodityList and getFinishOrderList send
        // pagenum in lower case instead, and each call keeps its own spelling.
        MyCommodity().apply {
            callback = CommodityListCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("uid", uid)
                put("page", page)
                put("pageNum", pageNum)
                put("serverId", serverId)
                put("roleId", roleId)
            })
        }
    }

    /**
     * 商品列表查询
     */
    fun getCommodityList(
        gameId: Long,
        type: Int,
        roleId: String,
        roleType: Int?,
        coinConfigId: Long?,
        page: Int,
        pagenum: Int,
        orderPrice: String, orderLevel: String, orderCoinNum: String, serverId: Long, roleName: String,
        baseCallback: BaseCallback?
    ) {
        CommodityList().apply {
            callback = CommodityListPageCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("type", type)
                put("gameId", gameId)
                // Filters are added only when set: strings when non-empty, and roleType and
                // coinConfigId when non-null. type, gameId, page, pagenum and serverId are always
                // sent.
                if (!TextUtils.isEmpty(roleId)) {
                    put("roleId", roleId)
                }
                if (roleType != null) {
                    put("roleType", roleType)
                }
                if (coinConfigId != null) {
                    put("coinConfigId", coinConfigId)
                }
                // The three sort fields are independent of each other; each non-empty one is sent,
                // in any combination.
                if (!TextUtils.isEmpty(orderPrice)) {
                    put("orderPrice", orderPrice)
                }
                if (!TextUtils.isEmpty(orderLevel)) {
                    put("orderLevel", orderLevel)
                }
                if (!TextUtils.isEmpty(orderCoinNum)) {
                    put("orderCoinNum", orderCoinNum)
                }
                if (!TextUtils.isEmpty(roleName)) {
                    put("roleName", roleName)
                }
                put("page", page)
                put("pagenum", pagenum)
                put("serverId", serverId)
            })
        }
    }

    /**
     * 商品详情
     */
    fun getCommodityInfo(commodityId: Long, baseCallback: BaseCallback?) {
        CommodityInfo().apply {
            callback = CommodityInfoCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
            })
        }
    }

    /**
     * 商品下架
     */
    fun offShelf(commodityId: Long, baseCallback: BaseCallback?) {
        DownShelf().apply {
            callback = OffShelfCallback(baseCallback, this)
            // Taking goods off shelf, putting them on shelf and editing prices use doPut; deleting
            // goods uses doPostJson.
            doPut(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
            })
        }
    }

    /**
     * 商品上架
     */
    fun onShelf(commodityId: Long, baseCallback: BaseCallback?) {
        OnShelf().apply {
            callback = OnShelfCallback(baseCallback, this)
            doPut(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
            })
        }
    }

    /**
     * 判断是否能上架
     */
    fun onShelfTimeLimit(baseCallback: BaseCallback?) {
        OnShelfLimit().apply {
            callback = OnShelfTimeLimitCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
            })
        }
    }

    /**
     * 修改商品价格
     */
    fun modifyPrice(commodityId: Long, price: Int, baseCallback: BaseCallback?) {
        ModifyPrice().apply {
            callback = ModifyPriceCallback(baseCallback, this)
            doPut(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
                // price is an Int here, while the listing calls take price as a String.
                put("price", price)
            })
        }
    }

    /**
     * 商品删除
     */
    fun delGoods(commodityId: Long, baseCallback: BaseCallback?) {
        DeleteCommodity().apply {
            callback = DeleteGoodsCallback(baseCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
            })
        }
    }

    /**
     * 下单购买商品
     */
    fun placeOrder(
        commodityId: Long,
        gameId: Long,
        roleId: String,
        role: String,
        level: String,
        serverName: String,
        serverId: Long,
        baseCallback: BaseCallback?,
    ) {
        OrderPlace().apply {
            callback = PlaceOrderCallback(baseCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
                put("roleId", roleId)
                put("gameId", gameId)
                put("role", role)
                put("level", level)
                put("serverName", serverName)
                put("serverId", serverId)
                // deviceType is the string "android" here, unlike the numeric 1 that initSDK and
                // getAppParams use as a default.
                put("deviceType", "android")
            })
        }
    }

    /**
     * 订单支付
     */
    fun payOrder(bizNo: String, price: String, baseCallback: BaseCallback?) {
        // bizNo and price are posted as given; no local checks are made before sending.
        PaymentEndpoint().apply {
            callback = PayOrderCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any>().apply {
                put("bizNo", bizNo)
                put("price", price)
            })
        }
    }

    /**
     * 订单手动确认
     */
    @JvmOverloads
    fun itemConfirm(operationCode: String, orderId: Int, baseCallback: BaseCallback?, extParamsMap: Map<String, Any?> = HashMap<String, Any?>()) {
        // Caller extras are checked for "sign" before any request object is created.
        if (!checkMap(extParamsMap)) {
            baseCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        ItemConfirm().apply {
            callback = ItemConfirmCallback(baseCallback, this)
            // The caller's map is copied, then operationCode and orderId are added last, so they
            // replace any same-named keys the caller passed.
            doPost(HashMap<String, Any?>(extParamsMap).apply {
                put("operationCode", operationCode)
                put("orderId", orderId)
            })
        }
    }

    /**
     * 订单手动驳回
     */
    @JvmOverloads
    fun itemReject(operationCode: String, orderId: Int, baseCallback: BaseCallback?, extParamsMap: Map<String, Any?> = HashMap<String, Any?>()) {
        // Same flow as itemConfirm, sent to ItemReject with ItemRejectCallback.
        if (!checkMap(extParamsMap)) {
            baseCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        ItemReject().apply {
            callback = ItemRejectCallback(baseCallback, this)
            doPost(HashMap<String, Any?>(extParamsMap).apply {
                put("operationCode", operationCode)
                put("orderId", orderId)
            })
        }
    }

    /**
     * 获取已完成订单列表
     */
    fun getFinishOrderList(page: Int, pagenum: Int, roleId: String, type: Int, orderPrice: String?, baseCallback: BaseCallback?) {
        FinishBuyOrderList().apply {
            callback = FinishBuyOrderListCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("page", page)
                put("pagenum", pagenum)
                put("roleId", roleId)
                put("type", type)
                // orderPrice is sent only when non-empty here, whereas targetMineCommodity sends
                // it whenever it is non-null, even when it is empty.
                if (!TextUtils.isEmpty(orderPrice)) {
                    put("orderPrice", orderPrice!!)
                }
            })
        }
    }

    /**
     * 取回角色
     */
    fun takeBackRole(roleId: String, baseCallback: BaseCallback?) {
        TakeBackRole().apply {
            callback = TakeBackRoleCallback(baseCallback, this)
            // Only roleId is sent; the reply comes back through TakeBackRoleCallback.
            doPostJson(mutableMapOf<String, Any>().apply {
                put("roleId", roleId)
            })
        }
    }

    /**
     * 搜索商品
     */
    fun targetMineCommodity(gameId: Long, uid: String, page: Int, pageNum: Int, roleId: String, serverId: Long, type: Int?, orderPrice: String?, baseCallback: BaseCallback?) {
        TargetCommodity().apply {
            callback = TargetMineCommodityCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("uid", uid)
                put("page", page)
                put("pageNum", pageNum)
                put("roleId", roleId)
                put("serverId", serverId)
                // type and orderPrice are added only when non-null, so an empty orderPrice is
                // still sent.
                if (type != null) {
                    put("type", type)
                }
                if (orderPrice != null) {
                    put("orderPrice", orderPrice)
                }
            })
        }
    }

    /**
     * 取回商品
     */
    fun takeBackCommodity(commodityId: Long, baseCallback: BaseCallback?) {
        TakeBack().apply {
            callback = TakeBackCommodityCallback(baseCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("commodityId", commodityId)
            })
        }
    }

    /**
     * 游戏服务器分页
     */
    fun serverPage(pageNum: Int, pageSize: Int, serverName: String, baseCallback: BaseCallback?) {
        ServerPage().apply {
            callback = ServerPageCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("pageNum", pageNum)
                put("pageSize", pageSize)
                // serverName is always sent, even when it is empty.
                put("serverName", serverName)
            })
        }
    }

    /**
     * 查询角色信息
     */
    fun roleInfo(roleName: String, serverId: Long, gameId: Long, baseCallback: BaseCallback?) {
        RoleInfo2().apply {
            callback = RoleInfoCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("roleName", roleName)
                put("serverId", serverId)
                put("gameId", gameId)
            })
        }
    }

    /**
     * 立即出售校验
     */
    fun publishAccountCheck(
        ablity: Int,
        gameId: Long,
        gameType: Int,
        serverId: Long,
        serverName: String,
        price: String,
        roleId: String,
        role: String,
        sex: Int,
        vip: Int,
        roleLevel: Long,
        targetAccount: Long?,
        roleType: Int,
        title: String?,
        desc: String?,
        newVersion: Int?,
        baseCallback: BaseCallback?
    ) {
        // The validation sends, with doGet, the same scalar fields that gameRoleGrounding posts,
        // minus the image arrays. A field added to one method is not seen by the other.
        PublishAccountCheck().apply {
            callback = PublishAccountCheckCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("gameType", gameType)
                put("serverId", serverId)
                put("serverName", serverName)
                if (!TextUtils.isEmpty(title)) {
                    put("title", title!!)
                }
                if (!TextUtils.isEmpty(desc)) {
                    put("desc", desc!!)
                }
                put("price", price)
                put("roleId", roleId)
                put("role", role)
                put("sex", sex)
                put("vip", vip)
                put("roleLevel", roleLevel)
                if (targetAccount != null) {
                    put("targetAccount", targetAccount)
                }
                if (newVersion != null) {
                    put("newVersion", newVersion)
                }
                put("ablity", ablity)
                put("roleType", roleType)
            })
        }
    }

    /**
     * 发布角色商品
     */
    fun gameRoleGrounding(
        ablity: Int,
        gameId: Long,
        gameType: Int,
        serverId: Long,
        serverName: String,
        price: String,
        roleId: String,
        role: String,
        sex: Int,
        vip: Int,
        roleLevel: Long,
        targetAccount: Long?,
        roleType: Int,
        title: String?,
        desc: String?,
        newVersion: Int?,
        equipImages: Array<String>,
        clothesImages: Array<String>,
        bagImages: Array<String>,
        statusImages: Array<String>,
        attributeImages: Array<String>,
        skillImages: Array<String>,
        titleImages: Array<String>,
        warehouseImages: Array<String>,
        heroAttributeImages: Array<String>?,
        heroClothesImages: Array<String>?,
        heroBagImages: Array<String>?,
        heroStatusImages: Array<String>?,
        heroEquipImages: Array<String>?,
        heroSkillImages: Array<String>?,
        heroTitleImages: Array<String>?,
        baseCallback: BaseCallback?
    ) {
        // Publishes a role listing with doPost, using the same scalar fields and optional rules as
        // publishAccountCheck plus the image path arrays.
        PublishAccount().apply {
            callback = GameRoleGroundingCallback(baseCallback, this)
            doPost(mutableMapOf<String, Any>().apply {
                put("gameId", gameId)
                put("gameType", gameType)
                put("serverId", serverId)
                put("serverName", serverName)
                if (!TextUtils.isEmpty(title)) {
                    put("title", title!!)
                }
                if (!TextUtils.isEmpty(desc)) {
                    put("desc", desc!!)
                }
                put("price", price)
                put("roleId", roleId)
                put("role", role)
                put("sex", sex)
                put("vip", vip)
                put("roleLevel", roleLevel)
                if (targetAccount != null) {
                    put("targetAccount", targetAccount)
                }
                if (newVersion != null) {
                    put("newVersion", newVersion)
                }

                put("ablity", ablity)
                put("roleType", roleType)

                // The eight main image arrays are always sent, even when empty; the seven hero
                // arrays are sent only when non-null and non-empty. The arrays go into the map as
                // Array objects, and doPost decides how they are encoded.
                put("equipImages", equipImages)
                put("clothesImages", clothesImages)
                put("bagImages", bagImages)
                put("statusImages", statusImages)
                put("attributeImages", attributeImages)
                put("skillImages", skillImages)
                put("titleImages", titleImages)
                put("warehouseImages", warehouseImages)
                if (heroAttributeImages != null && heroAttributeImages.isNotEmpty()) {
                    put("heroAttributeImages", heroAttributeImages)
                }
                if (heroClothesImages != null && heroClothesImages.isNotEmpty()) {
                    put("heroClothesImages", heroClothesImages)
                }
                if (heroBagImages != null && heroBagImages.isNotEmpty()) {
                    put("heroBagImages", heroBagImages)
                }
                if (heroStatusImages != null && heroStatusImages.isNotEmpty()) {
                    put("heroStatusImages", heroStatusImages)
                }
                if (heroEquipImages != null && heroEquipImages.isNotEmpty()) {
                    put("heroEquipImages", heroEquipImages)
                }
                if (heroSkillImages != null && heroSkillImages.isNotEmpty()) {
                    put("heroSkillImages", heroSkillImages)
                }
                if (heroTitleImages != null && heroTitleImages.isNotEmpty()) {
                    put("heroTitleImages", heroTitleImages)
                }
            })
        }
    }

    /**
     * 跑马灯列表
     */
    fun marqueeList(baseCallback: BaseCallback?) {
        MarqueeList().apply {
            callback = MarqueeListCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {

            })
        }
    }

    /**
     * 常见问题列表
     */
    fun faqList(keyword: String, baseCallback: BaseCallback?) {
        FaqListApi().apply {
            // The reply is handled by AuthRequestCallback from the identity package rather than by
            // a trading callback.
            callback = AuthRequestCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any>().apply {
                put("keyword", keyword)
            })
        }
    }

    /**
     * 发送手机登录验证码
     */
    fun sendSmsForPhoneLogin(phoneStr: String, sendSmsCallback: SendSmsCallback?) {
        SendSms().apply {
            callback = SendSmsForPhoneLoginCallback(sendSmsCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("phone", phoneStr)
                // sendSmsForPhoneLogin and sendSmsForVerifyCode post to the same SendSms endpoint;
                // only smsType and the wrapping callback differ.
                put("smsType", "phoneLogin")
            })
        }
    }

    /**
     * 发送验证码
     */
    fun sendSmsForVerifyCode(phoneStr: String, sendSmsCallback: SendSmsCallback?) {
        SendSms().apply {
            callback = SendSmsForVerifyCodeCallback(sendSmsCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("phone", phoneStr)
                put("smsType", "verifyCode")
            })
        }
    }

    /**
     * 反馈类型列表
     */
    fun userFeedBackTypeList(baseCallback: BaseCallback?) {
        FeedbackTypeListApi().apply {
            callback = CardResultCallback(baseCallback, this)
            doGet(mutableMapOf<String, Any?>().apply {

            })
        }
    }

    /**
     * 反馈信息提交
     */
    fun userFeedBack(feedBackTypeId: String, feedBackContent: String, baseCallback: BaseCallback?) {
        FeedbackApi().apply {
            callback = AuthResultCallback(baseCallback, this)
            doPostJson(mutableMapOf<String, Any>().apply {
                put("feedBackTypeId", feedBackTypeId)
                // The content is sent under the key text, not feedBackContent.
                put("text", feedBackContent)
            })
        }
    }

    /*设置上报用的设备信息*/
    fun setSDKReportDataJson(dataJson: String) {
        // Updates four of the device fields that initSDK reads from extraJson; channel_ID and
        // customerSdkChannel are left alone. Malformed JSON throws in the constructor before any
        // assignment, so nothing changes. A valid object that lacks a key overwrites that field
        // with optString's default.
        try {
            val jsonOject = JSONObject(dataJson)
            //初始化设备码信息
            DeviceInfo2.appVersion = jsonOject.optString("app_ver")
            DeviceInfo2.userId = jsonOject.optString("id")
            DeviceInfo2.channel = jsonOject.optString("channel")
            DeviceInfo2.deviceId = jsonOject.optString("deviceId")

        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(Tag, "setSDKReportDataJson:${e.printStackTrace()}")
        }
    }

    fun getDeviceInfo(activity: Activity): String {
        // Delegates the serialisation to DeviceInfo2.toJson with the given activity.
        return DeviceInfo2.toJson(activity);
    }

    /**
     * 上传文件
     */
    fun uploadFile(imageType: String, roleId: String, filePath: String, baseCallback: BaseCallback?) {
        // Only the presigned-URL request is sent here, carrying imageType and roleId; the file is
        // handed to UploadFileCallback and is not part of this request. File(filePath) does not
        // check that the file exists, so a wrong path is not caught by this try.
        try {
            val myFile = File(filePath)
            val request: BaseRequest = PreSignedUrl()
            request.callback = UploadFileCallback(baseCallback, myFile)
            request.doGet(mutableMapOf<String, Any>().apply {
                put("imageType", imageType)
                put("roleId", roleId)
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while building the request are reported synchronously with code
            // -200.
            baseCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }

    /**
     * 上传身份证正反面进行实名认证
     */
    fun userAuthentication(idCardBehind: String, idCardFront: String, authenticationCallback: UserAuthenticationCallback?) {
        try {
            val behindFile = File(idCardBehind)
            val frontFile = File(idCardFront)
            val behindUrl = ""
            val frontUrl = ""
            // Runs IdCardUploadTask on GlobalScope, so the work is not tied to any screen, and
            // this method returns before any result. The try catches only failures while creating
            // the File objects and launching, not errors inside the coroutine.
            GlobalScope.launch(block = IdCardUploadTask(behindUrl, behindFile, frontUrl, frontFile, authenticationCallback))
        } catch (e: Exception) {
            e.printStackTrace()
            authenticationCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }

    /**
     * 上传身份证正反面进行实名认证
     */
    fun userAuthentication1_2(idCardBehind: String, idCardFront: String, authenticationCallback: UserAuthenticationCallback?) {
        try {
            val behindFile = File(idCardBehind)
            val frontFile = File(idCardFront)
            val behindUrl = ""
            val frontUrl = ""
            // Same as userAuthentication, but it launches IdCardUploadLambda.
            GlobalScope.launch(block = IdCardUploadLambda(behindUrl, behindFile, frontUrl, frontFile, authenticationCallback))
        } catch (e: Exception) {
            e.printStackTrace()
            authenticationCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }

    /**
     * Sends a POST to a caller-given path, using the shared client's parameter encryption. It
     * rejects "sign" in params, copies params and headers so neither caller map is changed, and
     * routes the reply to SendPostCommonRequestCallback.
     */
    fun sendPostCommonRequest(params: Map<String, Any?>, url: String, headerParams: Map<String, String>?, baseCallback: BaseCallback?) {
        if (!checkMap(params)) {
            baseCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val resultRequest = CustomEndpoint()
        resultRequest.setPath(url)
        resultRequest.callback = SendPostCommonRequestCallback(baseCallback, resultRequest)
        val map = HashMap(params)
        var headers = HashMap<String, String>()
        if (headerParams != null) {
            headers = HashMap(headerParams)
        }
        // If path is still empty after setPath, nothing is sent and baseCallback is never called.
        if (!TextUtils.isEmpty(resultRequest.path)) {
            // A timestamp in seconds is always set, replacing any timestamp the caller passed; for
            // example, 12345678 ms becomes 12345. It is added before encryptParams, so it goes
            // through the same encryption step as the other parameters.
            map["timestamp"] = (System.currentTimeMillis() / 1000)
            val stringStringMap = resultRequest.client.encryptParams(map)
            val currentHeadsMap = resultRequest.headers
            // Caller headers are merged into the request's own header map, so a caller header with
            // the same name replaces the request's value.
            if (!headers.isEmpty()) {
                (currentHeadsMap as HashMap<String, String>).putAll(headers)
            }
            // postEncrypted receives the full URL, the request's own callback adapter, the
            // encrypted parameter map and the merged headers.
            resultRequest.client.postEncrypted(resultRequest.fullUrl, resultRequest.requestCallback(), stringStringMap, currentHeadsMap)
        }
    }

    /**
     * GET variant of sendPostCommonRequest: it applies the same sign check, timestamp, encryption
     * and header merge, and sends with client.get.
     */
    fun sendGetCommonRequest(params: Map<String, Any?>, url: String, headerParams: Map<String, String>?, baseCallback: BaseCallback?) {
        if (!checkMap(params)) {
            baseCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val resultRequest = CustomEndpoint()
        resultRequest.setPath(url)
        resultRequest.callback = SendGetCommonRequestCallback(baseCallback, resultRequest)
        val map = HashMap(params)
        var headers = HashMap<String, String>()
        if (headerParams != null) {
            headers = HashMap(headerParams)
        }
        if (!TextUtils.isEmpty(resultRequest.path)) {
            map["timestamp"] = (System.currentTimeMillis() / 1000)
            val stringStringMap = resultRequest.client.encryptParams(map)
            val currentHeadsMap = resultRequest.headers
            if (!headers.isEmpty()) {
                (currentHeadsMap as HashMap<String, String>).putAll(headers)
            }
            resultRequest.client.get(resultRequest.fullUrl, resultRequest.requestCallback(), stringStringMap, currentHeadsMap)
        }
    }

    /**
     * PUT variant of sendPostCommonRequest: it prepares the request the same way and sends with
     * client.put.
     */
    fun sendPutCommonRequest(params: Map<String, Any?>, url: String, headerParams: Map<String, String>?, baseCallback: BaseCallback?) {
        if (!checkMap(params)) {
            baseCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val resultRequest = CustomEndpoint()
        resultRequest.setPath(url)
        resultRequest.callback = SendPutCommonRequestCallback(baseCallback, resultRequest)
        val map = HashMap(params)
        var headers = HashMap<String, String>()
        if (headerParams != null) {
            headers = HashMap(headerParams)
        }
        if (!TextUtils.isEmpty(resultRequest.path)) {
            map["timestamp"] = (System.currentTimeMillis() / 1000)
            val stringStringMap = resultRequest.client.encryptParams(map)
            val currentHeadsMap = resultRequest.headers
            if (!headers.isEmpty()) {
                (currentHeadsMap as HashMap<String, String>).putAll(headers)
            }
            resultRequest.client.put(resultRequest.fullUrl, resultRequest.requestCallback(), stringStringMap, currentHeadsMap)
        }
    }
}
