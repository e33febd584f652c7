/*
 * Holds app parameters in nullable fields tagged with JsonField keys; strings default to empty,
 * integers to zero.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

data class AppParamDataBean(
    @JsonField("appid")
    var appid: String? = "",
    @JsonField("gameTokenGeneratorUrl")
    var gameTokenGeneratorUrl: String? = "",
    @JsonField("openExchange")
    var openExchange: Int? = 0,
    @JsonField("switch")
    var switch: Int? = 0,
)
