package com.galravex.yidun.bean

/**
 * 易盾初始化返回 400 时，服务器下发的配置数据
 */
class YiDunConfigBean {
    var configData: String = ""
}
