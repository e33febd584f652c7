package com.galravex.statistics.bean

open class BaseStatisBean {
    //区ID
    var server_id: String? = null
    //区名称
    var server_name: String? = null
    //大区ID
    var main_servid: String? = null
    //大区名称
    var main_server_name: String? = null
    //角色职业id，多个以','分隔
    var job_id: String? = null
    //角色职业名称，多个以','分隔
    var job_name: String? = null
    //角色ID
    var role_id: String? = null
    //角色昵称
    var role_name: String? = null
    //角色等级
    var role_level: String? = null
    //角色其他属性
    var role_att: String? = null
}
