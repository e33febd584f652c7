/*
 * Same login path as GameTokenLoginApi, but versioned v1.2, and also on the user base URL from
 * Endpoints.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @title：gameTokenLogin 登录接口
 */
class GameTokenLoginV2Api : BaseEndpoint() {

    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1.2/gameTokenLogin"
}
