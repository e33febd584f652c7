/*
 * Endpoint definition: the base URL from Endpoints.getUserUrl with the fixed v1
 * checkAuthentication path.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：验证实名制
 */
class CheckAuthenticationApi : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()

    override fun getPath(): String = "/df/api/user/v1/checkAuthentication"
}
