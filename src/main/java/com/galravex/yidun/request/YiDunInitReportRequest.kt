package com.galravex.yidun.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 易盾初始化数据上报，换取配置数据
 */
internal class YiDunInitReportRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String = HttpConstant.Ali_SECURITY

    override fun setUrl(): String = "/yidun/init_report"
}
