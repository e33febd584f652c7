package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @title：gameTokenLogin 登录接口
 */
class GameTokenLoginV2Api : BaseEndpoint() {

    override val baseUrl: String
        get() = Endpoints.getUserUrl()
    override val path: String
        get() = "/pb/api/user/v1.2/gameTokenLogin"
}
