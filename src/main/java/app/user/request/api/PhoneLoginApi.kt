/*
 * Endpoint definition: the user base URL from Endpoints with the fixed v1 phoneLogin path.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：手机号登录
 */
class PhoneLoginApi : BaseEndpoint() {

    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/phoneLogin"
}
