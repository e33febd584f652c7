/*
 * Holds one page of a paginated listing decoded by the JsonField keys: page counters such as total
 * and last_page, plus the page's entries, which come from the JSON key "data" but are stored in
 * the property list. Paging fields default to 1 and list defaults to null, so callers must
 * null-check before iterating.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

/**
 * @Description 上架列表
 */
class GoodsShelvesListBean(
    @field:JsonField("total")
    var total: Int? = 1,
    @field:JsonField("per_page")
    var per_page: Int? = 1,
    @field:JsonField("current_page")
    var current_page: Int? = 1,
    @field:JsonField("last_page")
    var last_page: Int? = 1,
    @field:JsonField("data")
    var list: ArrayList<GoodsShelvesDataBean>? = null
) {
    /**
     * Describes one listed entry. As a data class, its equals and hashCode compare all ten fields,
     * and copy can change any of them. Note that price and role_config_id are held as strings,
     * while coin_num is an Int.
     */
    data class GoodsShelvesDataBean(
        @field:JsonField("id")
        var id: Int? = 1,
        @field:JsonField("role")
        var role: String? = "",
        @field:JsonField("role_level")
        var role_level: Int? = 1,
        @field:JsonField("price")
        var price: String? = "",
        @field:JsonField("role_config_id")
        var role_config_id: String? = "",
        @field:JsonField("coin_config_type_name")
        var coin_config_type_name: String? = "",
        @field:JsonField("coin_num")
        var coin_num: Int? = 0,
        @field:JsonField("sex")
        var sex: Int? = 0,
        @field:JsonField("status")
        var status: Int? = 1,
        @field:JsonField("status_ch")
        var status_ch: String? = ""
    )
}
