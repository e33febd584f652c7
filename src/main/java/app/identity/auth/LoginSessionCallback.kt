/*
 * Handles the SDK login response: on success it stores the token and login data in SessionHolder,
 * then runs the gray-environment check instead of answering the caller directly.
 */
package app.identity.auth

import app.net.request.BaseRequest
import app.net.util.SessionHolder
import app.user.request.api.SdkLoginV2Api
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.LoginDataBean
import com.hy.trading.user.callback.LoginCallback

internal class LoginSessionCallback(
    private val loginCallback: LoginCallback?,
    private val request: SdkLoginV2Api
) : BaseRequest.Callback2<ResponseBean<LoginDataBean>>() {

   override fun onRequestDefeat(data: ResponseBean<*>) {
        loginCallback?.onError(data.code, data.msg)
    }

   override fun onRequestSuccess(o: ResponseBean<LoginDataBean>?) {
        val bean = ResponseBean::class.java.cast(o)
        if (bean?.data == null) {
            loginCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            (bean.data as LoginDataBean?)?.run {
                SessionHolder.token = token
                SessionHolder.loginData = this

            }
            // The caller hears of the login only after the gray check, which passes on this
            // request's last raw response.
            GrayEnvChecker.check(loginCallback, request.lastResponse)
        }
    }

}
