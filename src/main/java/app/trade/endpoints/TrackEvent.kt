/*
 * Request definition for sending event-tracking records to the exchange host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class TrackEvent : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExchangeUrl()
    override fun getPath(): String = "/pb/api/eventTracking/v1/doTrack"
}
