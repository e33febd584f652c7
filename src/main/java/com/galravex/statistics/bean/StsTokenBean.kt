/*
 * Holds the STS credentials, expiry, log project, logstore and endpoint that the auth success path
 * copies into SDKConstant; each field defaults to an empty string.
 */
package com.galravex.statistics.bean

import com.mitenia.annotation.JsonKey

data class StsTokenBean(
    @JsonKey("SecurityToken")
    var securityToken: String? = "",

    @JsonKey("AccessKeyId")
    var accessKeyId: String? = "",

    @JsonKey("AccessKeySecret")
    var accessKeySecret: String? = "",

    @JsonKey("Expiration")
    var expiration: String? = "",

    @JsonKey("project")
    var project: String? = "",

    @JsonKey("logstore")
    var logstore: String? = "",

    @JsonKey("endpoint")
    var endpoint: String? = ""
)
