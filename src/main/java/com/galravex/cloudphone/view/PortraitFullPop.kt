package com.galravex.cloudphone.view

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.galravex.cloudphone.R

/**
 * 竖屏全屏H5弹窗, H5 通过 showPortraitFullPop(url) 打开, 关闭后恢复横屏
 */
class PortraitFullPop(private val mContext: Activity) : BasePopWindow() {

    private val mWebView: CloudPhoneWebView

    init {
        isClippingEnabled = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = LayoutInflater.from(mContext).inflate(R.layout.cp_pop_portrait_full, null)
        mWebView = contentView.findViewById<CloudPhoneWebView>(R.id.portraitFullWeb)!!
        mWebView.webViewClient = WebViewClient()
        mWebView.addJavascriptInterface(SDKCloudPhoneJSObject(), jsObjectName)
        setOnDismissListener {
            if (mContext.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
    }

    override fun loadUrl() {
        currentShowUrl?.let { mWebView.loadUrl(it) }
    }

    override fun showPopWindow(activity: Activity, url: String) {
        currentShowUrl = url
        mWebView.mContext = activity
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        loadUrl()
    }
}
