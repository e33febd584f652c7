package com.galravex.statistics.listener

/**
 * SDKConfigure.init 的结果回调
 */
interface IInitCallback {
    fun initError(code: Int, message: String?)

    fun initSuccess()
}
