package app.net.util

import com.hy.trading.user.bean.LoginDataBean

object SessionHolder {
    var userInfoLogin: Boolean? = false
    var loginData: LoginDataBean? = null
    var token: String = ""
}
