package sdk.ui.util

import android.app.Activity
import android.content.Context
import com.galravex.cloudphone.bean.SDKLoginResultBean

/**
 * 云手机SDK的全局数据: 渠道账号、配置文件参数、登录结果
 */
object CloudPhoneGlobals {
    var channelJwt: String? = null
    var channelUid: String? = null
    var channelId: String? = null
    var gameActivity: Activity? = null
    var gameId: String? = null
    @JvmField var appId: String? = null
    /** 应用密钥, 也是请求的签名密钥 */
    var appKey: String? = null
        set(value) {
            field = value
            signKey = value
        }
    @JvmField var signKey: String? = null
    var hideFloatPop: String? = null
    @JvmField var loginResultBean: SDKLoginResultBean? = null
    var loginResult: SDKLoginResultBean?
        get() = loginResultBean
        set(value) {
            loginResultBean = value
        }
    var pkgName: String? = null
    var packageName: String?
        get() = pkgName
        set(value) {
            pkgName = value
        }
    /** 展示弹窗的Activity */
    var currentActivity: Activity? = null
    val appContext: Context?
        get() = gameActivity?.applicationContext
}
