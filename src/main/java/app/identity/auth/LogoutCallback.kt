/*
 * Handles the logout response. A missing response or missing data reports error -100. Otherwise
 * the data is read as a Boolean, the SessionHolder login data and token are cleared, and the
 * caller gets the raw last response.
 */
package app.identity.auth

import app.net.request.BaseRequest.Callback2
import app.net.util.SessionHolder
import app.user.request.api.LogoutApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.callback.LoginOutCallback

internal class LogoutCallback(
    private val callback: LoginOutCallback?,
    private val request: LogoutApi
) : Callback2<ResponseBean<Any>>() {
    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        val responseBean = data as ResponseBean<*>?
        if (responseBean == null || responseBean.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        // Any non-null Boolean passes this check, so a false value still clears the session and
        // reports success.
        val success = responseBean.data as Boolean?
        if (success != null) {
            // 先清理本地登录态，再回调
            SessionHolder.loginData = null
            SessionHolder.token = ""
            callback?.onSuccess(request.lastResponse)
        }
    }

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }
}
