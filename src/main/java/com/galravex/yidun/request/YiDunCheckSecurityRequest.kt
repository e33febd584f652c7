package com.galravex.yidun.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 易盾场景数据（可疑数据）上报
 */
internal class YiDunCheckSecurityRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String = HttpConstant.Ali_SECURITY

    override fun setUrl(): String = "/yidun/check_security"
}
