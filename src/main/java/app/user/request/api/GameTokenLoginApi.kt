/*
 * Request type read by GameTokenLoginLegacyCallback; it uses the v1 gameTokenLogin path on the
 * user base URL.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @title：gameTokenLogin
 */
class GameTokenLoginApi : BaseEndpoint() {

    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/gameTokenLogin"
}
