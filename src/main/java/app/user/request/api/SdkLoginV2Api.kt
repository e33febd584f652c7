/*
 * Same sdkLogin path as SdkLoginApi, but versioned v1.2, on the user base URL.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：login登录
 */
class SdkLoginV2Api : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1.2/sdkLogin"
}
