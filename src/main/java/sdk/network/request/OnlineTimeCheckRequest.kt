/*
 * Online-time check request sent to the cloud-phone base URL at the onlineTimeCheck account path.
 */
package sdk.network.request

import com.galravex.cloudphone.util.CloudPhoneUrlConstant

class OnlineTimeCheckRequest : BaseCloudRequest() {

    override fun setBaseUrl(): String {
        return CloudPhoneUrlConstant.getCpBaseUrl()
    }

    override fun setUrl(): String {
        return "/account/df/api/app/user/v1/onlineTimeCheck"
    }
}
