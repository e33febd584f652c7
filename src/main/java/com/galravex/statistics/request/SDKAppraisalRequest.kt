package com.galravex.statistics.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * SDK 鉴权：返回各模块开关与日志服务的 STS 凭证
 */
internal class SDKAppraisalRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String = HttpConstant.appraisalUrl

    override fun setUrl(): String = "/sdk/appraisal"
}
