/*
 * Endpoint definition: the user base URL with the v1 sdkLogin path; SdkLoginV2Api uses v1.2.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：旧版login登录
 */
class SdkLoginApi : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/sdkLogin"
}
