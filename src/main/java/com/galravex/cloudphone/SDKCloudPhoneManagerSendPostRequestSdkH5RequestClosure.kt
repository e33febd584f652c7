/*
 * Defines a cloud request whose base URL and path are the two strings passed in.
 */
package com.galravex.cloudphone

import sdk.network.request.BaseCloudRequest

class SDKCloudPhoneManagerSendPostRequestSdkH5RequestClosure(private val baseUrl: String, private val requestUrl: String) :
    BaseCloudRequest() {
    override fun setBaseUrl(): String {
        return baseUrl
    }

    override fun setUrl(): String {
        return requestUrl
    }
}
