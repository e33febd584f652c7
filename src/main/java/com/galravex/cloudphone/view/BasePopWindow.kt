/*
 * Base class for popup windows that show a web page and expose a JavaScript bridge to it.
 * Subclasses fill in the open hooks for loading the page, showing or hiding the title and showing
 * the window. The inner bridge object forwards page calls to these hooks, to SDKCloudPhoneManager
 * and to state shared in CloudPhoneGlobals. Bridge methods that touch windows post their work to
 * the current activity's UI thread.
 */
package com.galravex.cloudphone.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import com.galravex.cloudphone.R
import com.galravex.cloudphone.SDKCloudPhoneManager
import org.json.JSONException
import org.json.JSONObject
import sdk.ui.util.CloudPhoneGlobals

abstract class BasePopWindow : PopupWindow() {
    /**
     * URL the window is currently showing, left for subclasses to set and read.
     */
    var currentShowUrl: String? = null

    /**
     * Set to true once a payment URL has been handed to an external browser.
     */
    var needReload = false
    /**
     * Name under which the page can reach the bridge object.
     */
    val jsObjectName = "UserCloudPhoneJS"

    /**
     * Runs during construction, before any subclass initializer, so subclasses see these window
     * defaults already set.
     */
    init {
        isClippingEnabled = false
        initPopupWindow()
    }

    private fun initPopupWindow() {
        // Starts at 70% of the physical screen width. For example, a 1080 px screen gives 756,
        // which is below 1280 and becomes full width, while a 2400 px screen keeps 1680.
        width = (Resources.getSystem().displayMetrics.widthPixels * 0.7).toInt()
        height = ViewGroup.LayoutParams.MATCH_PARENT
        if (width < 1280) {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Focusable, with the keyboard allowed, so text fields in the page can take input; the
        // window resizes when the keyboard opens.
        isFocusable = true
        animationStyle = R.style.popCPLeftStyle
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    open fun loadUrl() {}

    open fun showPopTitle() {}

    open fun hidePopTitle() {}

    /**
     * Calling this when the window is not showing does nothing.
     */
    fun dismissPopWindow() {
        if (isShowing) {
            dismiss()
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Methods here are called by the WebView on its own bridge thread, not on the main thread.
     */
    inner class SDKCloudPhoneJSObject {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun getUserInfo(): String {
            // Returns an empty string when no login result exists, so the page must treat empty as
            // signed out.
            var res = ""
            CloudPhoneGlobals.loginResult?.let {
                val jsonObject = JSONObject()
                jsonObject.put("token", it.token)
                jsonObject.put("uid", it.uid)
                res = jsonObject.toString()
            }
            return res
        }

        @get:JavascriptInterface
        val userCenterPopType: Int
            get() = SDKCloudPhoneManager.userCenterPopType

        @Throws(JSONException::class)
        @JavascriptInterface
        fun eventDataReport(eventName: String, jsonParams: String) {
            SDKCloudPhoneManager.eventDataReport(eventName, jsonParams)
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun notifyScreenshots(
            phoneId: String, url: String, clientToken: String,
            clientSecretKey: String, fireFoxCloudUid: String
        ) {
            SDKCloudPhoneManager.notifyScreenshot(phoneId, url, clientToken, clientSecretKey, fireFoxCloudUid)
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getGameConfigParams(): String {
            val jsonObject = JSONObject()
            jsonObject.put("gameId", CloudPhoneGlobals.gameId)
            jsonObject.put("appId", CloudPhoneGlobals.appId)
            jsonObject.put("appKey", CloudPhoneGlobals.appKey)
            // The SDK version reported to the page is a fixed literal, not read from the build.
            jsonObject.put("sdkVersion", "2.0.0")
            return jsonObject.toString()
        }

        @JavascriptInterface
        fun startCloudPhone(
            userId: String, userPhoneId: String, bindStatus: Int, instanceId: String, deviceName: String,
            deviceId: String, regionId: Long, domainName: String, clientToken: String, clientSecretKey: String,
        ) {
            SDKCloudPhoneManager.checkStartCloudApp(
                userId, userPhoneId, bindStatus, instanceId, deviceName, deviceId, regionId, domainName, clientToken, clientSecretKey
            )
        }

        @JavascriptInterface
        fun showPopWindowTitle() {
            // Fails with a NullPointerException if no current activity is recorded.
            CloudPhoneGlobals.currentActivity!!.runOnUiThread { showPopTitle() }
        }

        @JavascriptInterface
        fun hidePopWindowTitle() {
            CloudPhoneGlobals.currentActivity!!.runOnUiThread { hidePopTitle() }
        }

        @JavascriptInterface
        fun hidePopWindow() {
            CloudPhoneGlobals.currentActivity!!.runOnUiThread { dismissPopWindow() }
        }

        @JavascriptInterface
        fun gotoBrowser(payUrl: String) {
            // If no app can handle the URL, the error is only logged. The window is still
            // dismissed and the reload flag set.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
            try {
                CloudPhoneGlobals.currentActivity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            CloudPhoneGlobals.currentActivity?.apply { runOnUiThread { dismissPopWindow() } }
            needReload = true
        }

        @JavascriptInterface
        fun getClipboardContent(): String {
            // This is read outside the try block, so a null activity is not caught by the handler
            // below.
            val currentActivity = CloudPhoneGlobals.currentActivity!!
            try {
                val clipboard = currentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = clipboard?.primaryClip
                // Only the first clip item is read. With no clip, no item or no text, the method
                // returns an empty string.
                val item = clipData?.getItemAt(0)
                if (item?.text != null) {
                    return item.text.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        @JavascriptInterface
        fun refreshCloudPhoneWindow() {
            CloudPhoneGlobals.currentActivity!!.runOnUiThread {
                // Refreshes the shared floating popup for the current activity, not this window.
                CloudPhoneFloatPopup.getInstance(CloudPhoneGlobals.currentActivity).refreshUserCloudPhonePop()
            }
        }

        @JavascriptInterface
        fun refreshUrl() {
            loadUrl()
        }

        @JavascriptInterface
        fun showPortraitFullPop(url: String) {
            CloudPhoneGlobals.currentActivity!!.runOnUiThread {
                SDKCloudPhoneManager.showPortraitFullPop(url)
            }
        }

        @JavascriptInterface
        fun updateUserInfo(userToken: String, userId: String) {
            // Changes the existing login result in place. With no login result, the new token and
            // id are dropped.
            CloudPhoneGlobals.loginResult?.let { userInfo ->
                userInfo.token = userToken
                userInfo.uid = userId
            }
        }
    }

    open fun showPopWindow(activity: Activity, url: String) {}

    open fun showPopWindow(activity: Activity) {}
}
