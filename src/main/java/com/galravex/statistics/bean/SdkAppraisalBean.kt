package com.galravex.statistics.bean

import com.mitenia.annotation.JsonKey

data class SdkAppraisalBean(
    //登录是否开启 1: 开启 0: 关闭
    @JsonKey("login")
    var login: Int = 0,
    //统计是否开启 1: 开启 0: 关闭
    @JsonKey("statistical")
    var statistical: Int = 0,
    /**
     * 授权剩余天数
     */
    @JsonKey("duration_period")
    var durationPeriod: Int = 0,
    //充值是否开启 1: 开启 0: 关闭
    @JsonKey("pay")
    var pay: Int = 0,
    //统计角色等级信息是否开启 1: 开启 0: 关闭
    @JsonKey("vip_level")
    var vip_level: Int = 0,
    //是否开启调起第三方 1: 开启 0: 关闭
    @JsonKey("tripartite")
    var tripartite: Int = 0,
    //点位是否开启 1: 开启 0: 关闭
    @JsonKey("tracker")
    var tracker: Int = 0,
    /**
     * 网络请求抽样率
     */
    @JsonKey("nrmf")
    var netSampleRate: Int = 0,
    //crash配置（1：开启  0：关闭）
    var crash: Int = 0,
    @JsonKey("sts_token")
    var stsToken: StsTokenBean? = null
)
