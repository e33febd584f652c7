package com.hy.trading.bean

import app.net.annotation.JsonField

/**
 * @Description 角色详情
 */
data class RoleInfoDataBean(
    @field:JsonField("role_name")
    var role_name: String? = "",
    @field:JsonField("role_id")
    var role_id: String? = "",
)
