/*
 * Request definition for listing finished buy orders on the exchange host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class FinishBuyOrderList : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/df/api/exchange/v1/getFinishBuyOrderList"
}
