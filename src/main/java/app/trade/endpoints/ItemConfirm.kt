/*
 * Request definition for item confirmation through the exchange host's h5sdk path.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class ItemConfirm : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/pb/api/h5sdk/exchange/v1/itemConfirm"
}
