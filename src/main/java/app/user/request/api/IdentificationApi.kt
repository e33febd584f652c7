/*
 * Extends BaseRequest directly, unlike the BaseEndpoint classes here; it uses the user base URL
 * with the v1 identification path.
 */
package app.user.request.api

import app.net.request.BaseRequest
import app.net.util.Endpoints

/**
 * @Title：实名认证
 */
class IdentificationApi : BaseRequest() {

    override fun getBaseUrl(): String = Endpoints.getUserUrl()

    override fun getPath(): String = "/df/api/user/v1/identification"
}
