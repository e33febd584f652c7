package com.hy.trading.bean

import app.net.annotation.JsonField

/**
 * 发布配置
 */
data class SellConfigDataBean(
    @JsonField("id")
    var id: Int? = 0,

    @JsonField("box_game_id")
    var box_game_id: Int? = 0,

    @JsonField("name")
    var name: String? = "",

    @JsonField("role_min_price")
    var role_min_price: String? = "",

    @JsonField("inspect_days")
    var inspect_days: Int? = 0,

    @JsonField("service_percent")
    var service_percent: Int? = 0,

    @JsonField("gm_service_percent")
    var gm_service_percent: Int? = 0,

    @JsonField("official_service_percent")
    var official_service_percent: Int? = 0,

    @JsonField("user_max_buy_count")
    var user_max_buy_count: Int? = 0,

    @JsonField("del")
    var del: Int? = 0,

    @JsonField("add_time")
    var add_time: Long? = 0
)
