/*
 * A full-screen, focusable popup that hosts a web view and exposes a JavaScript bridge, through
 * which the page reads app, device and version data and drives the native side. The constructor
 * sizes the window and then inflates and wires the web view, so webView is set once construction
 * ends. Bridge methods that touch the window, orientation or SDK callbacks post their work to the
 * activity's UI thread, because JavaScript interface calls arrive on a background thread. Closing
 * the popup switches to sensor-landscape orientation when TradingSDKManager.requestedOrientation
 * is true.
 */
package sh.sh.sh.popup

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import com.hy.trading.R
import com.hy.trading.TradingSDKManager
import com.hy.trading.callback.BackToSelectRoleCallback
import com.hy.trading.callback.BackToSelectServerCallback
import com.hy.trading.callback.ReceiverDataCallback
import com.hy.trading.view.widget.CommonWebView
import app.net.util.AppConfig
import app.net.util.DeviceInfo2
import app.net.util.NetUtils2
import org.json.JSONObject

class GoodsShelvesPopWindow : BasePopWindow2, View.OnClickListener {

    private val logTag = "GoodsShelvesPopWindow"

    var activity: Activity

    /**
     * Assigned in initWebView during construction; reading it before the constructor finishes
     * throws.
     */
    lateinit var webView: CommonWebView


    constructor(activity: Activity) {
        this.activity = activity
        setupWindow()
        initWebView()
    }

    private fun initWebView() {
        contentView =
            LayoutInflater.from(activity).inflate(R.layout.pop_window_goods_shelves, null)
        // The !! throws at construction if the inflated layout has no view with this id.
        webView = contentView.findViewById<CommonWebView>(R.id.mWebView)!!

        webView.requestFocus()
        webView.isEnabled = true
        // The page's JavaScript sees JsBridge under this name, and only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(JsBridge(), "TradingSDKMainPageJs")
    }

    override fun onClick(view: View?) {
        when (view!!.id) {

        }
    }

    private fun setupWindow() {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
    }

    /**
     * A fixed message whose content names action openGoodsShelvesPop of type roleRetrieve, with
     * aesEncrypt set to false.
     */
    val shelvesJson = "{\"h5sdkVer\":\"1.6.4\",\"aesEncrypt\":false,\"content\":{\"msgNo\": \"rq10000\",\"action\":\"openGoodsShelvesPop\",\"type\":\"roleRetrieve\"}}"

    /**
     * Js交互
     */
    inner class JsBridge {

        /**
         * 获取游戏信息 JSON
         */
        @JavascriptInterface
        fun getGameInfoJson(): String {
            // A null app name becomes an empty string, so the page never receives null.
            val json = AppConfig.appName ?: ""
            Log.d(logTag, json)
            return json
        }

        /**
         * 关闭弹窗
         */
        @JavascriptInterface
        fun closeView() {
            activity.runOnUiThread {
                // The isShowing check makes a repeated closeView call after dismissal do nothing,
                // including no orientation change.
                if (isShowing) {
                    if (TradingSDKManager.requestedOrientation) {
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    dismiss()
                }
            }
        }

        /**
         * 手机分享
         */
        @JavascriptInterface
        fun phoneShare(dataJson: String) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, dataJson)
            // The page's dataJson string is shared as the plain text, exactly as given.
            activity.startActivity(Intent.createChooser(shareIntent, "分享到"))
        }

        /**
         * 回到选区
         */
        @JavascriptInterface
        fun backToSelectServer(selectServerData: String) {
            activity.runOnUiThread {
                val callback: BackToSelectServerCallback? =
                    TradingSDKManager.backToSelectServerCallback
                // When no callback is registered, the selection is silently dropped.
                callback?.selectGameServer(selectServerData)
            }
        }

        /**
         * 回到选角色
         */
        @JavascriptInterface
        fun backToSelectRole(selectRoleData: String) {
            activity.runOnUiThread {
                val callback: BackToSelectRoleCallback? =
                    TradingSDKManager.backToSelectRoleCallback
                callback?.selectGameRole(selectRoleData)
            }
        }

        /**
         * 获取设备信息
         */
        @JavascriptInterface
        fun getDeviceInfo(): String {
            return DeviceInfo2.toJson(activity)
        }

        /**
         * 发送数据给游戏
         */
        @JavascriptInterface
        fun sendDataToGame(dataJson: String, closeGoodsShell: Boolean) {
            activity.runOnUiThread {
                // The window is dismissed only if the page asked for it and the window is showing.
                // The data is delivered to the game in either case; for example, closeGoodsShell =
                // false keeps the popup open but still calls the callback.
                if (closeGoodsShell && isShowing) {
                    if (TradingSDKManager.requestedOrientation) {
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    dismiss()
                }
                val callback: ReceiverDataCallback? = TradingSDKManager.receiverDataCallback
                callback?.onHandleReceiverData(dataJson)
            }
        }

        /**
         * 获取游戏用户登录成功次数
         */
        @JavascriptInterface
        fun getGameLoginSuccessTimes(): String {
            // A null count becomes an empty string.
            return TradingSDKManager.gameLoginSuccessTimes ?: ""
        }

        /**
         * 获取当前APP的id
         */
        @JavascriptInterface
        fun getGameAppID(): String {
            val jsonObject = JSONObject()
            // The JSON keys differ from the fields that fill them: appId takes
            // AppConfig.appVersion and appKey takes AppConfig.deviceCode.
            jsonObject.put("appId", AppConfig.appVersion)
            jsonObject.put("appKey", AppConfig.deviceCode)
            return jsonObject.toString()
        }

        /**
         * 获取 SDK 与应用的版本名称
         */
        @JavascriptInterface
        fun getVersionName(): String {
            val jsonObject = JSONObject()
            // sdkVersionName is a fixed literal, while appVersionName comes from
            // DeviceInfo2.sdkVersion.
            jsonObject.put("sdkVersionName", "1.6.8")
            jsonObject.put("appVersionName", DeviceInfo2.sdkVersion)
            return jsonObject.toString()
        }

        /**
         * 是否是模拟器
         */
        @JavascriptInterface
        fun isEmulator(): Boolean {
            return NetUtils2.isEmulator()
        }

        /**
         * 获取手机状态栏高度
         */
        @JavascriptInterface
        fun getPhoneStatusBarHeight(): Int {
            var statusHeight = 0
            try {
                // getIdentifier returns 0 when the dimen is missing, and getDimensionPixelSize(0)
                // then throws, which sends control to the fallback.
                val resourceId: Int =  activity.resources.getIdentifier(
                    "status_bar_height", "dimen", "android"
                )
                statusHeight =  activity.resources.getDimensionPixelSize(resourceId)
            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback is 25 dp converted to pixels.
                statusHeight = NetUtils2.dpToPx(25f)
            }
            return statusHeight
        }
    }
}
