package com.hy.trading.bean

import app.net.annotation.JsonField

/**
 * @Description 上架币种参数
 */
data class SaleCurrencyDataBean(
    @field:JsonField("id")
    var id: Int? = 0,
    @field:JsonField("box_game_id")
    var box_game_id: Int? = 0,
    @field:JsonField("coin_type_id")
    var coin_type_id: Int? = 0,
    @field:JsonField("coin_type_name")
    var coin_type_name: String? = "",
    @field:JsonField("coin_min_price")
    var coin_min_price: String? = "",
)
