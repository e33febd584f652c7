package com.galravex.lib.constant

internal object SDKConstant {

    const val SDK_TAG = "SDKConfigure"

    //构建环境，check为测试环境
    val BUILD_ENVIRONMENT = "product"

    //sdk版本名
    const val VERSION_NAME: String = "1.3.5"

    //sdk初始化状态 (是否初始化登陆)
    var IS_INIT_LOGIN = false

    //sdk初始化状态 (是否初始化第三方)
    var IS_INIT_TRIPARTITE = false

    //sdk初始化状态 (是否初始化统计)
    var IS_INIT_STATISTICS = false

    //sdk初始化状态 (是否初始化支付)
    var IS_INIT_PAY = false

    //sdk测试模式
    val isTesting: Boolean
        get() {
         return "check" == BUILD_ENVIRONMENT
        }

    //是否盒子环境
    var IS_BOX: Boolean = false

    //是否打印log日志
    var IS_LOG: Boolean = false

    //游戏客服当前是否竖屏
    var gameCustomerServiceCurrentPortrait: Boolean = false

    //tracker使用标记
    var USE_TRACKER: Int = 0

    //sdk初始化key
    var SDK_APP_KEY: String = ""

    //SDK渠道APPID
    var SDK_APP_ID: String = ""

    //SDK渠道ID
    var SDK_CHANNEL: String = ""

    //阿里云日志（token）
    var ALIYUN_SECURITY_TOKEN: String = ""

    //阿里云日志（Id）
    var ALIYUN_ACCESS_KEY_ID: String = ""

    //阿里云日志（Secret）
    var ALIYUN_ACCESS_KEY_SECRET: String = ""

    //阿里云日志（Project）
    var ALIYUN_PROJECT: String = ""

    //阿里云日志（Logstore）
    var ALIYUN_LOGSTORE: String = ""

    //阿里云日志（Logstore_Apm）
    var ALIYUN_LOGSTORE_APM: String = ""

    //阿里云日志（Endpoint）
    var ALIYUN_ENDPOINT: String = ""

    //阿里云日志（Expiration）
    var ALIYUN_EXPIRATION: String = ""

    //USER_AGENT
    var USER_AGENT: String = ""

    //OAID的错误码
    var OAID_ERROR: String = ""
}
