package com.galravex.cloudphone.callback

/**
 * 云手机SDK初始化回调, 由游戏实现
 */
interface CloudPhoneInitCallback {
    fun initError(code: Int, msg: String?)

    /**
     * 云手机内发起充值
     */
    fun payment(payment: String?)
}
