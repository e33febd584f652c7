/*
 * The v1.2 counterpart of IdentificationApi, also a direct BaseRequest subclass on the user base
 * URL.
 */
package app.user.request.api

import app.net.request.BaseRequest
import app.net.util.Endpoints

/**
 * @title：实名认证 v1.2
 */
class IdentificationV2Api : BaseRequest(){
    override fun getBaseUrl(): String = Endpoints.getUserUrl()

    override fun getPath(): String = "/df/api/user/v1.2/identification"

}
