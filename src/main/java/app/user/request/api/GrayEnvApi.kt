/*
 * Endpoint definition: the user base URL from Endpoints with the fixed v1 isGrayEnv path.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @title：是否灰度环境
 */
class GrayEnvApi : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/isGrayEnv"

}
