/*
 * On a successful token reply, copies the returned credentials, logstore, project and endpoint
 * into global SDK constants. It then rebuilds the statistics base URL from them. A failed reply
 * leaves the earlier values in place. The upload request reads these globals whenever it builds
 * its URL.
 */
package com.galravex.statistics.constant

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.statistics.bean.StsTokenBean

class StsTokenCallBack : AbsBaseRequest.CallBack<ResponseBean<StsTokenBean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>?) {}

    override fun onRequestSuccess(data: ResponseBean<StsTokenBean>?) {
        // A null reply or body changes nothing; a null field becomes the string "null" through
        // toString().
        data?.data?.apply {
            SDKConstant.ALIYUN_ACCESS_KEY_ID = accessKeyId.toString()
            SDKConstant.ALIYUN_ACCESS_KEY_SECRET = accessKeySecret.toString()
            SDKConstant.ALIYUN_SECURITY_TOKEN = securityToken.toString()
            SDKConstant.ALIYUN_LOGSTORE = logstore.toString()
            SDKConstant.ALIYUN_PROJECT = project.toString()
            SDKConstant.ALIYUN_ENDPOINT = endpoint.toString()
            // Must run after the assignments above, since it formats the new project and endpoint
            // into the URL in that order.
            HttpConstant.statisticsUrl =
                String.format(HttpConstant.statisticsUrlFormat, SDKConstant.ALIYUN_PROJECT, SDKConstant.ALIYUN_ENDPOINT)
        }
    }
}
