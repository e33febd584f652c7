/*
 * Handles the result of the authentication request for one appId. Each failure path (a reported
 * defeat, a null response, or a response without data) removes the stored init parameter, logs,
 * and passes a code and message to the callback for that appId. On success it flags the stored
 * parameter as authenticated and copies the STS token into shared SDKConstant values. It then
 * builds the statistics URL, marks the SDK inited, starts other modules and finally reports
 * initSuccess.
 */
package com.galravex.statistics

import android.util.Log
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.constant.StatisConstant
import com.galravex.statistics.listener.IInitCallback
import com.galravex.statistics.listener.InitError

class SDKConfigureAuthenticationClosure internal constructor(private val appId: String) :
    AbsBaseRequest.CallBack<ResponseBean<SdkAppraisalBean>>() {

    /**
     * Read once when the closure is constructed, so a callback registered for appId later is not
     * seen; when null, no listener hears any outcome.
     */
    val callback: IInitCallback? = SDKConfigure.getInitCallback(appId)

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // Each failure path drops the stored init parameter for appId before logging and
        // reporting.
        GMSDKUtil.removeInitParameter(appId)
        Log.e("SDKConfigure", "鉴权失败,$appId," + data.msg)

        GMLogUtils.writeLog("auth fail,$appId,$data")

        // Only code 20046 has its message replaced by fixed text; any other code reaches the
        // callback with the server's message.
        if (20046 == data.code) {
            data.msg = "您的设备系统时间异常，请更正后重新进入游戏！"
        }
        callback?.initError(data.code, data.msg)
    }

    override fun onRequestSuccess(response: ResponseBean<SdkAppraisalBean>?) {
        if (response == null) {
            GMSDKUtil.removeInitParameter(appId)
            Log.e(
                "SDKConfigure",
                "鉴权失败,$appId," + InitError.AUTH_FAIL_RESPONSE.code + "," + InitError.AUTH_FAIL_RESPONSE.msg
            )
            GMLogUtils.writeLog("auth fail,$appId," + InitError.AUTH_FAIL_RESPONSE.code)
            callback?.initError(InitError.AUTH_FAIL_RESPONSE.code, InitError.AUTH_FAIL_RESPONSE.msg)
        } else {
            val data = response.data
            // A body without data gets its own InitError, separate from the null-response case.
            if (data == null) {
                GMSDKUtil.removeInitParameter(appId)
                Log.e(
                    "SDKConfigure",
                    "鉴权失败,$appId," + InitError.AUTH_FAIL_RESPONSE_DATA.code + "," + InitError.AUTH_FAIL_RESPONSE_DATA.msg
                )
                GMLogUtils.writeLog("auth fail,$appId," + InitError.AUTH_FAIL_RESPONSE_DATA.code)
                callback?.initError(
                    InitError.AUTH_FAIL_RESPONSE_DATA.code,
                    InitError.AUTH_FAIL_RESPONSE_DATA.msg
                )
            } else {
                GMLogUtils.sdkLog("鉴权成功,$appId")
                // If no parameter is stored, the safe calls skip these flags but the success path
                // still runs.
                val param = GMSDKUtil.getInitParameter(appId)
                param?.isAuthSuc = true
                param?.durationPeriod = data.durationPeriod

                //设置阿里云SDK的keyId，keySecret，securityToken和endPoint
                val stsToken = data.stsToken
                // toString on a null value gives the text "null", so a missing token or field
                // stores that text rather than an empty string.
                SDKConstant.ALIYUN_ACCESS_KEY_ID = stsToken?.accessKeyId.toString()
                SDKConstant.ALIYUN_ACCESS_KEY_SECRET = stsToken?.accessKeySecret.toString()
                SDKConstant.ALIYUN_SECURITY_TOKEN = stsToken?.securityToken.toString()
                SDKConstant.ALIYUN_LOGSTORE = stsToken?.logstore.toString()
                SDKConstant.ALIYUN_PROJECT = stsToken?.project.toString()
                SDKConstant.ALIYUN_ENDPOINT = stsToken?.endpoint.toString()
                SDKConstant.ALIYUN_EXPIRATION = stsToken?.expiration.toString()
                //用于发送统计数据的URL地址
                HttpConstant.statisticsUrl = String.format(HttpConstant.statisticsUrlFormat, SDKConstant.ALIYUN_PROJECT, SDKConstant.ALIYUN_ENDPOINT)
                // The URL above reads ALIYUN_PROJECT and ALIYUN_ENDPOINT, so it must follow their
                // assignment; inited is then set before initOtherModule and initSuccess run.
                GMSDKUtil.inited = true
                StatisConstant.setDeviceStartAuth(appId)

                SDKConfigure.initOtherModule(data)

                GMLogUtils.writeLog(
                    "auth suc,$appId,${response.code},${response.msg}," +
                            "${data.statistical},${data.login},${data.pay},${data.tripartite}," +
                            "${data.tracker},${data.netSampleRate},${data.vip_level},${data.crash}"
                )

                callback?.initSuccess()
            }
        }
    }
}
