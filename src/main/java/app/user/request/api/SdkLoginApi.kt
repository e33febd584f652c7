package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：旧版login登录
 */
class SdkLoginApi : BaseEndpoint() {
    override val baseUrl: String
        get() = Endpoints.getUserUrl()
    override val path: String
        get() = "/pb/api/user/v1/sdkLogin"
}
