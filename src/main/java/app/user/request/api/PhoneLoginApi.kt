package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：手机号登录
 */
class PhoneLoginApi : BaseEndpoint() {

    override val baseUrl: String
        get() = Endpoints.getUserUrl()
    override val path: String
        get() = "/pb/api/user/v1/phoneLogin"
}
