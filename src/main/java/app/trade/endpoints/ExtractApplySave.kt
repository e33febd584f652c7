/*
 * Request definition for saving an extract application on the extract host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class ExtractApplySave : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExtractUrl()
    override fun getPath(): String = "/pt/api/extractApply/v1/save"
}
