/*
 * Login request sent to the cloud-phone base URL at the sdkLogin account path.
 */
package sdk.network.request

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class LoginRequest : BaseCloudRequest() {
    override fun setBaseUrl(): String {
        return CloudPhoneUrlConstant.getCpBaseUrl()
    }

    override fun setUrl(): String {
        return "/account/pb/api/app/user/v1/sdkLogin"
    }


}
