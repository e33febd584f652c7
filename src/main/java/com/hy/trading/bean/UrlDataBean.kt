/*
 * Holds one nullable url string under key "url"; its default also gives a no-argument constructor.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

data class UrlDataBean(
    @JsonField("url")
    var url: String? = ""
)
