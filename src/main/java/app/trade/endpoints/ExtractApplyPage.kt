/*
 * Request definition for paging extract applications on the extract host.
 */
package app.trade.endpoints

import app.net.util.Endpoints

class ExtractApplyPage : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getExtractUrl()
    override fun getPath(): String = "/pt/api/extractApply/v1/page"
}
