/*
 * Request definition for the per-game commodity count on the exchange host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class GameCommodityCount : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/pb/api/exchange/v1/game/gameCommodityCount"
}
