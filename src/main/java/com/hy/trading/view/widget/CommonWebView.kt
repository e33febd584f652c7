package com.hy.trading.view.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The trading SDK's H5 view: a WebView with JavaScript and DOM storage on, as its pages and JS bridge need. */
class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
