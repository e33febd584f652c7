package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：验证实名制
 */
class CheckAuthenticationApi : BaseEndpoint() {
    override val baseUrl: String
        get() = Endpoints.getUserUrl()

    override val path: String
        get() = "/df/api/user/v1/checkAuthentication"
}
