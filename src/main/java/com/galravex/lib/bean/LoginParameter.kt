/*
 * Holds four login strings: the empty constructor leaves them all empty, and the other constructor
 * sets each one.
 */
package com.galravex.lib.bean

class LoginParameter() {
    var appId: String = ""
    var signKey: String = ""
    var channel: String = ""
    var sdkSign: String = ""

    constructor(
        appId: String,
        signKey: String,
        channel: String,
        sdkSign: String
    ) : this() {
        this.appId = appId
        this.signKey = signKey
        this.channel = channel
        this.sdkSign = sdkSign
    }
}
