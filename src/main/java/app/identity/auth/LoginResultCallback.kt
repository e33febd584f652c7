/*
 * Handles the phone-login response. When the response carries data, it stores the token and login
 * data in SessionHolder and then hands the callback and the request's last response to
 * GrayEnvChecker. Empty data gives error -100, and a failed request forwards the server's code and
 * message.
 */
package app.identity.auth

import app.net.request.BaseRequest
import app.net.util.SessionHolder
import app.user.request.api.PhoneLoginApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.LoginDataBean
import com.hy.trading.user.callback.LoginCallback

class LoginResultCallback(val callback: LoginCallback?, val loginRequest: PhoneLoginApi) : BaseRequest.Callback2<ResponseBean<LoginDataBean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<LoginDataBean>?) {
        val responseBean = data as ResponseBean<*>?
        if (responseBean != null && responseBean.data != null) {
            val loginData = responseBean.data as LoginDataBean?
            if (loginData != null) {
                SessionHolder.token = (loginData.token)
                SessionHolder.loginData = loginData
            }

            // The caller's callback is not notified directly on success; it is passed on along
            // with the raw last response.
            GrayEnvChecker.instance.requestLogin(callback , loginRequest.lastResponse)
        } else {
            callback?.onError(-100, "接口数据错误，请稍后重试")
        }
    }
}
