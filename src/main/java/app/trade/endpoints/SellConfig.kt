/*
 * Request definition for fetching sell configuration from the exchange host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class SellConfig : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/pb/api/exchange/v1/sellConfig"
}
