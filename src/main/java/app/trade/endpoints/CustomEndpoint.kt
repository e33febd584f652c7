/*
 * Endpoint on the default base URL whose path is empty until setPath supplies it.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class CustomEndpoint : BaseEndpoint() {
    var customPath: String = ""
    override fun getBaseUrl(): String = Endpoints.getBaseUrl()
    override fun getPath(): String = customPath
    fun setPath(path: String) { customPath = path }
}
