/*
 * Keeps SDK-wide state in one singleton: init parameters keyed by appId, an inited flag, fixed
 * version values and a security module switch. It also builds the User-Agent header. setUserAgent
 * reads the application context from SDKContextHolder, so setApplicationContext must have run
 * before it is called.
 */
package com.galravex.lib

import android.webkit.WebSettings

import com.galravex.lib.bean.InitParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.util.deviceutils.GMAppVersionUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import kotlin.jvm.JvmStatic

/**
 * sdk 工具类
 */
object GMSDKUtil {
    private val TAG = GMSDKUtil::class.java.simpleName

    /**
     * Null until the first putInitParameter. The get and remove methods treat a null map or a null
     * appId as empty.
     */
    var initParameterMap: MutableMap<String, InitParameter>? = null

    @JvmStatic
    fun getInitParameter(appId: String?): InitParameter? {
        if (appId == null) {
            return null
        }
        return initParameterMap?.get(appId)
    }

    @JvmStatic
    fun putInitParameter(appId: String, initParameter: InitParameter) {
        if (initParameterMap == null) {
            initParameterMap = mutableMapOf()
        }
        // Putting an existing appId replaces its earlier parameter.
        initParameterMap!![appId] = initParameter
    }

    @JvmStatic
    fun removeInitParameter(appId: String?) {
        if (appId == null) {
            return
        }
        initParameterMap?.remove(appId)
    }

    /**
     * 初始化方法是否 被调用
     */
    var inited: Boolean = false

    /**
     * 获取SDK 版本号
     */
    val SDKVersionCode: Int
        get() = 20241022


    /**
     * 获取SDK 版本名称
     */
    val SDKVersionName: String
        get() = "1.3.5"

    /**
     * 使用安全模块
     * 默认启用安全模块
     */
    var USE_SECURITY_MODULE = true

    /**
     * 设置 User-Agent
     */
    @Throws(UnsupportedEncodingException::class)
    fun setUserAgent() {
        // When IS_BOX is true, the value already in SDKConstant.USER_AGENT is sent unchanged.
        if (!SDKConstant.IS_BOX) {
            val applicationContext = SDKContextHolder.getApplicationContext()
            // The whole string is form-encoded as UTF-8, so spaces become '+' and slashes become
            // %2F; for example "UA sdk/1.3.5" becomes "UA+sdk%2F1.3.5".
            SDKConstant.USER_AGENT = URLEncoder.encode(
                WebSettings.getDefaultUserAgent(applicationContext) + " sdk/" + SDKVersionName + " app/" + GMAppVersionUtils.getVersionName(
                    applicationContext
                ) + " net/" + DeviceInfoConstant.NETWORK_TYPE, StandardCharsets.UTF_8.name()
            )
        }
        // The header is added in both branches.
        HttpRequestHelper.addHeader("User-Agent", SDKConstant.USER_AGENT)
    }

}
