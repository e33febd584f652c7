/*
 * Handles the game-token login response. A missing response or missing data reports error -100.
 * Otherwise the login data and its token are stored in SessionHolder, and the raw last response
 * goes to GrayEnvChecker together with the caller's callback. The session is therefore already set
 * when that step runs.
 */
package app.identity.auth

import app.net.request.BaseRequest.Callback2
import app.net.util.SessionHolder
import app.user.request.api.GameTokenLoginApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.LoginDataBean
import com.hy.trading.user.callback.LoginCallback

/**
 * @title：游戏 token 登录回调
 */
internal class GameTokenLoginLegacyCallback(
    private val callback: LoginCallback?,
    private val request: GameTokenLoginApi,
) : Callback2<ResponseBean<LoginDataBean>>() {

    override fun onRequestSuccess(data: ResponseBean<LoginDataBean>?) {
        val responseBean = data as ResponseBean<*>?
        if (responseBean == null || responseBean.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        val loginData = responseBean.data as LoginDataBean?
        if (loginData != null) {
            SessionHolder.token = loginData.token
            SessionHolder.loginData = loginData
        }
        // The callback is not called directly on success; it is handed to
        // GrayEnvChecker.handleLoginResult along with request.lastResponse.
        GrayEnvChecker.getInstance().handleLoginResult(callback, request.lastResponse)
    }

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }
}
