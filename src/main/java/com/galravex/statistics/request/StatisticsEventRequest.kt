/*
 * Builds the upload URL from globals that the token callback sets, read again on each call, so
 * later requests follow the latest token.
 */
package com.galravex.statistics.request

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

internal class StatisticsEventRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String = HttpConstant.statisticsUrl

    override fun setUrl(): String = "/logstores/${SDKConstant.ALIYUN_LOGSTORE}/shards/lb"
}
