/*
 * Holds the current session's gray flag, login data and token as mutable global state.
 */
package app.net.util

import com.hy.trading.user.bean.LoginDataBean

object SessionHolder {
    @JvmField var grayEnable: Boolean? = false
    var loginData: LoginDataBean? = null
    @JvmField var token: String? = ""
}
