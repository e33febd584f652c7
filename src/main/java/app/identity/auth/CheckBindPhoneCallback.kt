/*
 * Turns the bind-phone check response into BaseCallback calls: a missing response or missing data
 * becomes error -100, a failed request forwards the server code and message, and otherwise the raw
 * last response of the request is passed on.
 */
package app.identity.auth

import app.net.request.BaseRequest.Callback2
import app.user.request.api.CheckBindPhoneApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

/**
 * @Title：检测绑定手机号
 */
internal class CheckBindPhoneCallback(
    private val callback: BaseCallback?,
    private val request: CheckBindPhoneApi
) : Callback2<ResponseBean<Any>>() {
    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        val responseBean = data as ResponseBean<*>?
        if (responseBean == null || responseBean.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        val binding = responseBean.data
        if (binding != null) {
            // The caller receives request.lastResponse rather than the parsed data, so it gets the
            // whole response.
            callback?.onSuccess(request.lastResponse)
        }
    }

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }
}
