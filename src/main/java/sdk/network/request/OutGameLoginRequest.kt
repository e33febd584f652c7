/*
 * Out-of-game login request sent to the cloud-phone base URL at the outGameLogin account path.
 */
package sdk.network.request

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class OutGameLoginRequest : BaseCloudRequest() {

    override fun setBaseUrl(): String {
        return CloudPhoneUrlConstant.getCpBaseUrl()
    }

    override fun setUrl(): String {
        return "/account/pb/api/app/user/v1/outGameLogin"
    }

}
