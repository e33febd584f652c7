/*
 * Request definition for cancelling an order on the exchange host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class CancelOrder : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/df/api/exchange/v1/cancelOrder"
}
