package com.galravex.cloudphone.bean

/**
 * 在线时长检查结果
 */
data class SDKOnlineTimeResultBean(
    /**
     * 1 开启云手机SDK; 0 在线时长未满, 满 showIconNeedMinute 分钟后再检查; -1 关闭
     */
    var open: Int = 0,
    /**
     * 已在线分钟数
     */
    var onlineMinute: Int? = 0,
    /**
     * 开启所需的在线分钟数
     */
    var showIconNeedMinute: Int? = 0
)
