package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：登出接口
 */
class LogoutApi : BaseEndpoint() {
    override val baseUrl: String
        get() = Endpoints.getUserUrl()
    override val path: String
        get() = "/df/api/user/v1/loginOut"
}
