/*
 * A full-screen popup that hosts a web view and exposes a JavaScript bridge to the loaded page
 * under the name TradingSDKMainPageJs. The bridge returns device and app details as JSON strings,
 * starts share and browser intents, uploads files and reports the outcome back through the page's
 * getUploadStatus function, and forwards page data to callbacks held on TradingSDKManager. The
 * page calls bridge methods on a WebView background thread, so methods that touch views or the
 * activity switch to the UI thread first. hideAndRestoreOrientation is the one close path that all
 * closing methods share.
 */
package sh.sh.sh.popup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.hy.trading.R
import com.hy.trading.TradingSDKManager
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.view.widget.CommonWebView
import app.net.request.BaseRequest
import app.net.util.AppConfig
import app.net.util.DeviceInfo2
import app.net.util.NetUtils2
import app.trade.endpoints.RawEndpoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class TradingH5PopWindow(mContext: Activity) : BasePopWindow2(), View.OnClickListener {
    lateinit var webView: CommonWebView
    lateinit var activity: Activity
    val tag: String = "TradingSDKH5PopWindow"

    /**
     * activity has to be assigned before initWebView runs, because the layout is inflated from it.
     */
    init {
        activity = mContext
        this.setupWindow()
        this.initWebView()
    }

    fun setupWindow() {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        // Focusable so the web view can take keyboard and input focus while the window is shown.
        isFocusable = true
    }

    override fun onClick(view: View?) {
        when (view!!.id) {

        }
    }

    /**
     * Returns early when the window is not showing, so a repeated close request neither changes
     * orientation nor dismisses twice. When TradingSDKManager.requestedOrientation is true, the
     * activity is set back to sensor landscape before the dismiss.
     */
    fun hideAndRestoreOrientation() {
        if (!isShowing) {
            return
        }
        if (TradingSDKManager.requestedOrientation) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        dismiss()
    }

    fun initWebView() {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_window_sdkh5, null)
        contentView = view

        // The layout must contain a CommonWebView with id mWebView; otherwise the !! throws during
        // construction.
        webView = contentView.findViewById<CommonWebView>(R.id.mWebView)!!
        webView.requestFocus()
        webView.isEnabled = true
        webView.addJavascriptInterface(JsBridge(), "TradingSDKMainPageJs")
    }

    /**
     * Every annotated method here runs on a WebView worker thread, not the main thread, which is
     * why the UI work below goes through runOnUiThread, webView.post or Dispatchers.Main.
     */
    inner class JsBridge {
        @android.webkit.JavascriptInterface
        @Throws(JSONException::class)
        fun getDeviceInfo(): String? {
            return DeviceInfo2.toJson(activity!!)
        }

        @android.webkit.JavascriptInterface
        @Throws(JSONException::class)
        fun getGameAppID(): String {
            // Builds a two-key JSON object, for example {"appId":…,"appKey":…}, from AppConfig
            // values and returns it as text.
            val appJsonObj: JSONObject = JSONObject()
            appJsonObj.put("appId", AppConfig.appVersion)
            appJsonObj.put("appKey", AppConfig.deviceCode)
            return appJsonObj.toString()
        }

        @android.webkit.JavascriptInterface
        @Throws(JSONException::class)
        fun getVersionName(): String {
            val appJsonObj: JSONObject = JSONObject()
            appJsonObj.put("sdkVersionName", "1.6.8")
            appJsonObj.put("appVersionName", DeviceInfo2.sdkVersion)
            return appJsonObj.toString()
        }

        @android.webkit.JavascriptInterface
        fun getGameInfoJson(): String? {
            // A null app name is returned as an empty string.
            val contentJson: String = AppConfig.appName ?: ""
            Log.d(tag, contentJson)
            return contentJson
        }

        @android.webkit.JavascriptInterface
        fun isEmulator(): Boolean {
            return NetUtils2.isEmulator()
        }

        @android.webkit.JavascriptInterface
        fun closeView() {
            // The dismiss and orientation change must run on the UI thread.
            activity!!.runOnUiThread {
                hideAndRestoreOrientation()
            }
        }

        @android.webkit.JavascriptInterface
        fun phoneShare(content: String) {
            val share_intent: Intent = Intent()
            share_intent.setAction(Intent.ACTION_SEND)
            share_intent.setType("text/plain")
            share_intent.putExtra(Intent.EXTRA_TEXT, content)
            activity!!.startActivity(Intent.createChooser(share_intent, "分享到"))
        }

        @android.webkit.JavascriptInterface
        fun putFileToAliYun(filePathStr: String, signedUrlStr: String) {
            try {
                Log.d(tag, "filePathStr=$filePathStr")
                // An empty path or URL reports failure to the page at once, without making any
                // network request.
                if (TextUtils.isEmpty(filePathStr) || TextUtils.isEmpty(signedUrlStr)) {
                    webView.post { webView.evaluateJavascript("javascript:getUploadStatus(false)", null) }
                    return
                }
                val file = File(filePathStr)
                // The signed URL is used as the endpoint path and the file is uploaded to it. The
                // request callbacks map to getUploadStatus(true) or getUploadStatus(false), and
                // each result is posted so that evaluateJavascript runs on the UI thread.
                RawEndpoint().apply {
                    this.path = signedUrlStr
                    this.callback = object : BaseRequest.Callback2<ResponseBean<Any>>() {
                        override fun onRequestDefeat(data: ResponseBean<*>) {
                            webView.post { webView.evaluateJavascript("javascript:getUploadStatus(false)", null) }
                        }

                        override fun onRequestSuccess(result: ResponseBean<Any>?) {
                            val bean = result as ResponseBean
                            webView.post { webView.evaluateJavascript("javascript:getUploadStatus(true)", null) }
                        }
                    }
                }.upload(file)
            } catch (e: Exception) {
                // Any synchronous failure while starting the upload is also reported to the page
                // as false.
                webView.post { webView.evaluateJavascript("javascript:getUploadStatus(false)", null) }
                e.printStackTrace()
            }
        }

        @android.webkit.JavascriptInterface
        fun getPhoneStatusBarHeight(): Int {
            try {
                var statusBarHeightValue: Int = 0
                val statusBarHeightKey: String = "status_bar_height"
                // getIdentifier returns 0 if the dimension is not found, and getDimensionPixelSize
                // then throws. The catch turns that case into a fallback of 25dp converted to
                // pixels.
                val resourceId = activity!!.resources.getIdentifier(statusBarHeightKey, "dimen", "android")
                statusBarHeightValue = activity!!.resources.getDimensionPixelSize(resourceId)
                return statusBarHeightValue
            } catch (e: Exception) {
                e.printStackTrace()
                return NetUtils2.dpToPx(25.0F)
            }
        }

        @android.webkit.JavascriptInterface
        fun gotoBrowser(payUrl: String) {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(payUrl)
            )
            // Only activities that accept links opened from a browser can match this intent. If
            // none exists, the exception is logged and the page gets no signal.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            try {
                activity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        @android.webkit.JavascriptInterface
        fun sendDataToGame(dataJson: String, closeWindow: Boolean) {
            activity!!.runOnUiThread {
                // When closeWindow is true, the popup is closed first and the game callback then
                // runs in the same UI-thread block.
                if (closeWindow) {
                    hideAndRestoreOrientation()
                }
                TradingSDKManager.receiverDataCallback?.onHandleReceiverData(dataJson)
            }
        }

        @android.webkit.JavascriptInterface
        fun screenshots() {
            // Inside the coroutine the steps run in order: the landscape request is made on the
            // main thread, and only after it is issued does the screenshot callback run on the IO
            // dispatcher.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                withContext(Dispatchers.IO) {
                    TradingSDKManager.screenshotCallback?.screenshotSuccess()
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun backToSelectServer(payInfoJson: String) {
            activity!!.runOnUiThread {
                hideAndRestoreOrientation()
                TradingSDKManager.backToSelectServerCallback?.selectGameServer(payInfoJson)
            }
        }

        @android.webkit.JavascriptInterface
        fun checkSecurityZone() {
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    // The callback runs on the IO dispatcher, and nothing is returned to the page
                    // from here.
                    TradingSDKManager.securityZoneCallback?.isSecurityZone()
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun backToSelectRole(payInfoJson: String) {
            // The popup closes before the role-selection callback receives the JSON, just as in
            // backToSelectServer.
            activity!!.runOnUiThread {
                hideAndRestoreOrientation()
                TradingSDKManager.backToSelectRoleCallback?.selectGameRole(payInfoJson)
            }
        }
    }

}
