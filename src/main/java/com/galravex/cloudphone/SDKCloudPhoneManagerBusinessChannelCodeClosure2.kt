/*
 * Returns a channel code chosen by comparing two fixed string literals.
 */
package com.galravex.cloudphone

object SDKCloudPhoneManagerBusinessChannelCodeClosure2 : () -> String {
    override fun invoke(): String {
        return if ("release" == "pre") "pre_01" else ""
    }
}
