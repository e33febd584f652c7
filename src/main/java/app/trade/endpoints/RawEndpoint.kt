/*
 * Endpoint with an empty base URL, so setPath supplies the whole target.
 */
package app.trade.endpoints

class RawEndpoint : BaseEndpoint() {
    var rawPath: String = ""
    override fun getBaseUrl(): String = ""
    override fun getPath(): String = rawPath
    fun setPath(path: String) { rawPath = path }
}
