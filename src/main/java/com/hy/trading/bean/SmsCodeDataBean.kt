/*
 * Holds one nullable SMS code string under the JSON key "smsCode", defaulting to empty.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

data class SmsCodeDataBean(
    @JsonField("smsCode")
    var smsCode: String? = ""
)
