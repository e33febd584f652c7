/*
 * Shows a 260dp-wide, full-height popup that hosts a CloudPhoneWebView loading the URL in
 * CloudPhoneUrlConstant.payUrlOverride. The init block builds everything once, in order: window
 * size and animation, the content view, a WebViewClient that refuses pages with certificate
 * errors, the JavaScript bridge, and then the first load. showPopWindow binds the web view to the
 * showing activity and centers the popup over that activity's decor view. It reloads only when the
 * inherited needReload flag is set, and it clears the flag before loading.
 */
package com.galravex.cloudphone.view

import android.app.Activity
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
import com.galravex.cloudphone.R
import com.galravex.cloudphone.util.CloudPhoneUrlConstant
import sdk.util.display.DensityUtil

/**
 * 用户中心自定义PopWindow
 */
class UserCenterPop(mContext: Activity) : BasePopWindow(), View.OnClickListener {

    private var currentActivity: Activity? = null

    var mContext: Activity = mContext

    private lateinit var mWebView: CloudPhoneWebView

    init {
        initView()
    }


    private fun initView() {
        isClippingEnabled = true
        // The width is converted from dp so the panel keeps the same physical width across screen
        // densities, while the height fills the parent.
        width = DensityUtil.dp2px(260f)
        height = ViewGroup.LayoutParams.MATCH_PARENT

        animationStyle = R.style.cpBasicDialogAnim
        isOutsideTouchable = true
        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.cp_pop_user_center, null)
        this.contentView = contentView
        // The bridge is registered before loadUrl, so the first page load already exposes the
        // object under jsObjectName to the page.
        mWebView = contentView.findViewById<CloudPhoneWebView>(R.id.userCenterWeb)!!
        setWebViewClient()
        //js相关配置
        mWebView.addJavascriptInterface(
            SDKCloudPhoneJSObject(),
            jsObjectName
        )
        loadUrl()
    }

    /**
     * 设置WebViewClient
     */
    private fun setWebViewClient() {
        // Every callback except the SSL one defers to the default WebViewClient behaviour, so
        // links the page opens keep loading inside this web view.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)

            }


            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)

            }


            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // 证书无效时不继续加载
                handler.cancel()
            }
        }
    }


    override fun loadUrl() {

        // When payUrlOverride is null nothing loads and currentShowUrl keeps its previous value.
        CloudPhoneUrlConstant.payUrlOverride?.let {
            //加载PayUrl
            mWebView.loadUrl(it)
            currentShowUrl = it

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.errorMsgTv -> {
                loadUrl()
            }
        }
    }

    override fun showPopWindow(activity: Activity) {
        if (!isShowing) {
            //记录当前Activity
            this.currentActivity = activity
            this.mWebView.setMContext(activity)
            showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)

            // The reload runs after showAtLocation, so a stale page refreshes while the popup is
            // already visible. If the popup is already showing, the whole call is skipped,
            // including any pending reload.
            if (needReload) {
                //需要重新加载
                needReload = false
                loadUrl() //重新加载Url
            }
        }

    }


}
