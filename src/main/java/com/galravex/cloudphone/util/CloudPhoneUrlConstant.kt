package com.galravex.cloudphone.util

object CloudPhoneUrlConstant {

    var baseUrlOverride = ""

    var payUrlOverride = ""

    /**
     * 用户客服地址
     */
    val userCustomerUrl = lazy {
        if ("release" == "pre") "https://h5pay.cloudphone.example/chat" else "https://h5pay.cloudphone.example/chat"
    }

    /**
     * 云手机接口基础地址
     */
    // setting: the start and the tests point it at the stand-in server
    @JvmField var cpBaseUrl = if ("release" == "pre") "https://api-pre.cloudphone.example" else "https://api.cloudphone.example"

    fun getCpBaseUrl() = cpBaseUrl

    /**
     * 微信支付 referer
     */
    val cpWxPayReferer by lazy { if ("release" == "pre") "https://test.cloudphone.example" else "https://h5pay.cloudphone.example" }

}
