/*
 * Holds age and authentication status codes read from JSON, each defaulting to zero.
 */
package com.hy.trading.user.bean

import app.net.annotation.JsonField

data class AuthenticationResultBean(
    @JsonField("age_status")
    var age_status: Int? = 0,
    @JsonField("auth_status")
    var auth_status: Int? = 0
)
