package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 刷新日志服务的 STS 凭证
 */
internal class StsTokenRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String = HttpConstant.appraisalUrl

    override fun setUrl(): String = "/sdk/sts_token"
}
