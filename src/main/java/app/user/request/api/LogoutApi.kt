/*
 * Request type held by LogoutCallback; it uses the user base URL with the fixed v1 loginOut path.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：登出接口
 */
class LogoutApi : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/df/api/user/v1/loginOut"
}
