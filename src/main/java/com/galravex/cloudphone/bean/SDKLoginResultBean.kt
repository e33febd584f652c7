package com.galravex.cloudphone.bean

import java.util.ArrayList

/**
 * 登录SDK , 用户登录成功后返回信息
 */
data class SDKLoginResultBean(
    /**
     * token
     */
    var token: String? = "",
    /**
     * 用户 uid
     */
    var uid: String? = "",
    /**
     * 手机号
     */
    var mobile: String? = "",
    /**
     * 用户名
     */
    var username: String? = "",
    /**
     * 是否为灰度用户
     */
    var isGrayEnv: Boolean? = false,
    /**
     * 临时uid，用于云手机登录
     */
    var fireFoxCloudUid: String?= "",
    /**
     *  0 不显示防沉迷提示
     *  1 显示防沉迷提示
     */
    var ageStatus: Int? = 0,
    /**
     * 是否首次登录
     */
    var isFirstLogin: Boolean? = false,
    /**
     * 客户信息
     */
    var clientDTO: ClientDTOBean? = null,
    /**
     * 应用参数
     */
    var appParams: AppParamsBean? = null,
    /**
     * 模块 , 可能为空
     */
    var moduleList: ArrayList<ModuleBean>? = null,
    /**
     * SDK悬浮球图标，若为空标识不需要显示悬浮球
     */
    var sdkIcon: String? = ""
) {

    /**
     * 客户数据
     */
    data class ClientDTOBean(
        /**
         * 过期时间（秒）
         */
        var expiredTimes: String? = "",
        /**
         * userToken
         */
        var clientToken: String? = "",
        /**
         * 私钥
         */
        var clientSecretKey: String? = ""
    )

    /**
     * 应用参数
     */
    data class AppParamsBean(
        /**
         * 开启sdk日志打印  0 关闭：正式环境     1 开启：调试环境
         */
        var open: Int? = 0,
        /**
         * 当前应用包名
         */
        var packageName: String? = "",
    )

    /**
     * 模块
     */
    data class ModuleBean(
        /**
         * 唯一标识
         */
        var id: String? = "",
        /**
         * 模块名称 , 仅供显示
         */
        var name: String? = "",
        /**
         * icon图片 url
         */
        var icon: String? = "",
        /**
         * 拉起方式 , 1 H5 ； 2 app
         */
        var pullUpWay: Int? = 0,
        /**
         * 弹窗位置(1-默认弹窗，2-底部弹窗)
         */
        var popupPosition: Int? = 0,
        /**
         * 状态(1=上架，2=下架)
         */
        var status: Int? = 0,
        /**
         * 排序，0最前，9最后
         */
        var sort: String? = "1",
        /**
         * 链接地址，一个或多个链接（逗号分隔）
         */
        var url: String? = ""
    )
}
