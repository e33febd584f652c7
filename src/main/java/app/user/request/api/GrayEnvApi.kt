package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @title：是否灰度环境
 */
class GrayEnvApi : BaseEndpoint() {
    override val baseUrl: String
        get() = Endpoints.getUserUrl()
    override val path: String
        get() = "/pb/api/user/v1/isGrayEnv"

}
