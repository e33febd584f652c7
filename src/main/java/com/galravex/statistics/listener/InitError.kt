package com.galravex.statistics.listener

/**
 * 初始化失败的错误码
 */
enum class InitError(val code: Int, val msg: String) {
    ARG_ERROR_APP_ID(10001, "app_id为空"),
    ARG_ERROR_APP_KEY(10002, "app_key为空"),
    ARG_ERROR_CHANNEL(10003, "channel为空"),
    EXCEPTION(10004, "初始化发生异常"),
    AUTH_FAIL_RESPONSE(10005, "鉴权失败，无返回"),
    AUTH_FAIL_RESPONSE_DATA(10006, "鉴权失败，返回数据为空")
}
