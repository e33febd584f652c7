/*
 * Shows a popup pinned to the left edge of the activity window, hosting a CloudPhoneWebView that
 * loads CloudPhoneUrlConstant.baseUrlOverride with extra request headers. Initialisation fills the
 * header map, inflates the layout, installs the WebViewClient, extends the user agent, registers
 * the JavaScript bridge and loads, in that order. Payment URLs are diverted to an external app:
 * the client dismisses the popup, sets needReload and fires an ACTION_VIEW intent from the
 * activity recorded by showPopWindow. The next showPopWindow then fetches the page again.
 */
package com.galravex.cloudphone.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.galravex.cloudphone.R
import com.galravex.cloudphone.util.CloudPhoneUrlConstant

/**
 * 用户云手机PopWindow
 */
class UserCloudPhonePop(mContext: Context) : BasePopWindow(), View.OnClickListener {

    private var currentActivity: Activity? = null
    var mContext: Context = mContext

    private lateinit var mWebView: CloudPhoneWebView

    /**
     * These headers go with every loadUrl call made here, but WebView applies them only to that
     * top-level request, not to sub-resources the page fetches itself.
     */
    private lateinit var headersMap: HashMap<String, String>

    init {
        initView()
    }

    private fun initView() {

        //设置自定义WebView的请求头
        this.headersMap = HashMap<String, String>()
        //Add Referer
        this.headersMap.put(
            "Referer",
            CloudPhoneUrlConstant.cpWxPayReferer
        )
        //Add ClientVersion
        this.headersMap.put(
            "x-client-version",
            "2.0.0"
        )

        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.cp_pop_user_cloud_phone, null)
        this.contentView = contentView
        mWebView = this.contentView.findViewById<CloudPhoneWebView>(R.id.userCloudPhoneWeb)!!

        setWebViewClient()

        //设置自定义UA
        val defaultUA = mWebView.settings.userAgentString
        // The marker is appended rather than replacing the string, so the page still sees the
        // normal WebView user agent with the suffix at the end.
        mWebView.settings.userAgentString = "$defaultUA CloudPhone/2.0.0"

        //js相关配置
        mWebView.addJavascriptInterface(
            SDKCloudPhoneJSObject(),
            jsObjectName
        )

        loadUrl()
    }

    /**
     * Wipes every stored cookie, session and persistent, for all sites before writing the two
     * name=value cookies for baseUrlOverride and persisting them.
     */
    private fun setCookie() {
        //删除已保存的Cookie
        val webCookie = CookieManager.getInstance()
        webCookie.setAcceptCookie(true)
        webCookie.removeSessionCookie()
        webCookie.removeAllCookie()

        //保存cookie
        webCookie.setCookie(
            CloudPhoneUrlConstant.baseUrlOverride,
            "x-client-version=2.0.0"
        )
        webCookie.setCookie(
            CloudPhoneUrlConstant.baseUrlOverride,
            "Referer=${CloudPhoneUrlConstant.cpWxPayReferer}"
        )

        if (Build.VERSION.SDK_INT < 21) {
            webCookie.removeSessionCookie()
            CookieSyncManager.getInstance().sync()
        } else {
            webCookie.flush()
        }

    }


    /**
     * 设置WebViewClient
     */
    private fun setWebViewClient() {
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
                // Matching is by plain prefix. The payment host or either payment URI scheme is
                // handled here, and returning true stops the web view from loading it; any other
                // URL falls through to default loading.
                val url = request.url.toString()
                if (url.startsWith("https://wx.tenpay.com")
                    || url.startsWith("weixin://wap/pay?")
                    || url.startsWith("weixin://dl/business/?")
                ) {
                    try {
                        //dismiss
                        dismissPopWindow()
                        // Because the flag is set before startActivity, the next showPopWindow
                        // reloads the page even if the launch throws.
                        this@UserCloudPhonePop.needReload = true

                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // If showPopWindow has never run, currentActivity is null and the ?.
                        // operator skips the launch with no toast.
                        currentActivity?.startActivity(intent)

                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            currentActivity,
                            "请安装微信客户端完成支付！",
                            Toast.LENGTH_LONG
                        ).show()
                        e.printStackTrace()
                    }
                    return true
                }

                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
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
        // Nothing loads when baseUrlOverride is null; otherwise currentShowUrl records the URL
        // just requested.
        CloudPhoneUrlConstant.baseUrlOverride?.let {
            mWebView.loadUrl(it, headersMap)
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
            mWebView.setMContext(activity)
            // Gravity.LEFT with zero offsets pins the popup to the decor view's left edge. The
            // activity is recorded first so a later payment redirect can launch from it.
            showAtLocation(activity.window.decorView, Gravity.LEFT, 0, 0)

            if (needReload) {
                //需要重新加载
                needReload = false
                loadUrl() //重新加载Url
            }
        }
    }

}
