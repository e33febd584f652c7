/*
 * Holds switch flags and ids mapped from JSON keys through JsonKey.
 */
package com.galravex.yidun.bean

import com.mitenia.annotation.JsonKey

class AlBean {

    /**
     * 开关
     */
    @JsonKey("switch")
    var switch = 0

    /**
     * Starts null, unlike the other fields, which start at 0 or empty.
     */
    @JsonKey("saf_appid")
    var saf_appid: String? = null

    //易盾开关
    @JsonKey("yidun_switch")
    var ydSwitch = 0

    //易盾业务号
    @JsonKey("yidun_appid")
    var ydAppId = ""

    //易盾产品秘钥
    @JsonKey("yidun_appkey")
    var ydAppKey = ""
}
