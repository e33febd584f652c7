/*
 * Turns a network result into BaseCallback calls: failures pass on the server code and message,
 * and a success with data hands over the request's last raw response, not the parsed bean.
 */
package app.identity.auth

import app.net.request.BaseRequest
import app.user.request.api.FeedbackApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

internal class AuthResultCallback(
    private val callback: BaseCallback?,
    private val request: FeedbackApi
) : BaseRequest.Callback2<ResponseBean<Any>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(o: ResponseBean<Any>?) {
        val bean = ResponseBean::class.java.cast(o)
        // A null body or null data counts as failure, with code -100.
        if (bean?.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
        } else if (bean.data != null) {
            callback?.onSuccess(request.lastResponse)
        }
    }
}
