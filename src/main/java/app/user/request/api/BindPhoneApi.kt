/*
 * Endpoint definition: the user base URL from Endpoints with the v1.2 bindPhone path.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * 绑定手机号
 */
class BindPhoneApi : BaseEndpoint() {

    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/df/api/user/v1.2/bindPhone"

}
