/*
 * Request definition for the user service's app parameter endpoint.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class AppParam : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/appParam"
}
