/*
 * Carries a user's session data from JSON: status flags, a first-login flag, mobile number, token,
 * nickname, uid and username, each nullable with a default of zero, false or an empty string.
 */
package com.hy.trading.user.bean

import app.net.annotation.JsonField

/**
 * These JSON keys are camelCase, unlike AuthenticationResultBean's snake_case keys.
 */
data class LoginDataBean(
    @JsonField("ageStatus")
    var ageStatus: Int? = 0,
    @JsonField("bindPhone")
    var bindPhone: Int? = 0,
    @JsonField("isFirstLogin")
    var isFirstLogin: Boolean? = false,
    //手机号
    @JsonField("mobile")
    var mobile: String? = "",
    //用户Token
    @JsonField("token")
    var token: String? = "",
    //昵称
    @JsonField("nickName")
    var nickName: String? = "",
    //用户UID
    @JsonField("uid")
    var uid: String?  = "",
    //用户名
    @JsonField("username")
    var username: String?  = ""
)
