/*
 * Holds the app id, key and channel, plus three settings used at init. The empty constructor
 * leaves the strings empty, the flags false and the period 0. The other constructor sets all six
 * fields, with those same defaults for the last three.
 */
package com.galravex.lib.bean

class InitParameter() {
    var appId: String = ""
    var appKey: String = ""
    var channel: String = ""
    var isAuthSuc: Boolean = false
    var isReportDeviceLogin: Boolean = false
    var durationPeriod: Int = 0

    constructor(
        appId: String,
        appKey: String,
        channel: String,
        isAuthSuc: Boolean = false,
        isReportDeviceLogin: Boolean = false,
        durationPeriod: Int = 0
    ) : this() {
        this.appId = appId
        this.appKey = appKey
        this.channel = channel
        this.isAuthSuc = isAuthSuc
        this.isReportDeviceLogin = isReportDeviceLogin
        this.durationPeriod = durationPeriod
    }
}
