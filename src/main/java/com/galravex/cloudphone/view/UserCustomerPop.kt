/*
 * Shows a full-screen popup window that hosts a web view for the user customer service page.
 * Construction builds everything: it inflates the layout, attaches the web view client and the JS
 * object, wires the back button and starts loading the page. showPopWindow records the activity,
 * forces portrait and shows the window. On dismiss, the listener switches that activity back to
 * sensor landscape and clears the shared portrait flag. The dismiss listener dereferences
 * currentActivity, so it relies on showPopWindow having run before the window is dismissed.
 */
package com.galravex.cloudphone.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galravex.cloudphone.R
import com.galravex.cloudphone.util.CloudPhoneUrlConstant
import com.galravex.lib.constant.SDKConstant

/**
 * 用户中心 客户 pop
 */
class UserCustomerPop(var mContext: Context) : BasePopWindow(), View.OnClickListener {

    //标题栏
    private lateinit var titleLayout: RelativeLayout

    //返回按钮
    private lateinit var webBackIv: ImageView

    //webview
    private lateinit var mWebView: CloudPhoneWebView

    /**
     * Set only in showPopWindow. The dismiss listener reads it to restore the orientation of the
     * same activity it changed.
     */
    private var currentActivity: Activity? = null

    /**
     * Runs at construction, so every lateinit view is assigned before hidePopTitle, showPopTitle
     * or onClick can touch it, and the page starts loading before the first show.
     */
    init {
        initView()
    }

    /**
     * 加载布局内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        isClippingEnabled = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // A focusable popup can receive key and soft keyboard input, which the web page needs for
        // text fields.
        isFocusable = true

        //设置动画
        animationStyle = R.style.cpBasicDialogAnim
        // No parent is passed, so the root's layout params are not applied; the window size comes
        // from the MATCH_PARENT values set above.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.cp_pop_user_customer, null)

        // The layout must contain this id; otherwise the non-null assertion throws during
        // construction.
        mWebView = contentView.findViewById<CloudPhoneWebView>(R.id.userCustomerWeb)!!
        // The client is attached before the first loadUrl, so certificate errors on the initial
        // load are already cancelled.
        setWebViewClient()
        //添加 JS 交互对象
        mWebView.addJavascriptInterface(SDKCloudPhoneJSObject(), jsObjectName)

        //设置返回按钮 按钮
        webBackIv = contentView.findViewById<ImageView>(R.id.webBackIv)!!
        webBackIv.setOnClickListener(this)

        // Looked up here so showPopTitle and hidePopTitle can toggle it later.
        titleLayout = contentView.findViewById<RelativeLayout>(R.id.titleLayout)!!
        //加载URL
        loadUrl()

        //设置监听
        setOnDismissListener {
            //恢复为 横屏
            if (currentActivity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Landscape is restored only if the activity is still portrait; any other
                // orientation set meanwhile is left alone.
                currentActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                SDKConstant.gameCustomerServiceCurrentPortrait = false
            }
        }
    }

    /*
     * 设置 WebViewClient
     */
    private fun setWebViewClient() {
        // Every override except onReceivedSslError only delegates to the default behaviour.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError,
            ) {
                // Reject pages whose certificate cannot be verified
                handler.cancel()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }


            // Returning the default result keeps link navigation inside this web view instead of
            // handing it to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest,
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * 隐藏标题栏
     */
    override fun hidePopTitle() {
        titleLayout.visibility = View.GONE
    }

    /**
     * 加载Url
     */
    override fun loadUrl() {
        // The same value is loaded and stored as currentShowUrl, so the two always match after
        // this call.
        mWebView.loadUrl(CloudPhoneUrlConstant.userCustomerUrl.value)
        currentShowUrl = CloudPhoneUrlConstant.userCustomerUrl.value
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.webBackIv -> {
                dismissPopWindow()
            }

            // Tapping the error message retries by loading the customer URL again.
            R.id.errorMsgTv -> {
                loadUrl()
            }
        }
    }

    /**
     *  显示标题栏
     */
    override fun showPopTitle() {
        titleLayout.visibility = View.VISIBLE
    }

    /**
     * 展示窗口
     */
    override fun showPopWindow(activity: Activity) {
        // An already showing window is left untouched, so repeated calls do not re-anchor it or
        // re-set orientation.
        if (!isShowing) {
            this.currentActivity = activity
            // The web view receives the activity rather than the context passed at construction.
            mWebView.mContext = activity
            //设置为竖屏显示，用户客服
            currentActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            // The flag is cleared before reloading, so each time it is set causes one reload on
            // the next show.
            if (needReload) {
                needReload = false
                loadUrl()
            }
            // Set after the window is shown. The dismiss listener resets it to false when it
            // restores landscape.
            SDKConstant.gameCustomerServiceCurrentPortrait = true
        }
    }

}
