/*
 * Holds one page of goods: paging counters plus an optional list of goods records. Every field is
 * nullable and has a default, so both classes can be built with no arguments.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField
import java.util.ArrayList

/**
 * The counters all default to 1 and list defaults to null, so readers of list must handle null as
 * well as empty; list is tagged with the key data.
 */
class GoodsListBean(@JsonField("total") var total: Int? = 1,
                         @JsonField("per_page") var per_page: Int? = 1,
                         @JsonField("current_page") var current_page: Int? = 1,
                         @JsonField("last_page") var last_page: Int? = 1,
                         @JsonField("data") var list: ArrayList<GoodsDataBean>? = null){
    /**
     * Each record has type and status as integers plus type_ch and status_ch as text; numeric
     * fields default to 1, text fields to empty.
     */
    data class GoodsDataBean(@JsonField("type") var type: Int? = 1,
                             @JsonField("id") var id: Int? = 1,
                             @JsonField("role_level") var role_level: Int? = 1,
                             @JsonField("role") var role: String? = "",
                             @JsonField("price") var price: String? = "",
                             @JsonField("role_config_id") var role_config_id: String? = "",
                             @JsonField("coin_config_type_name") var coin_config_type_name: String? = "",
                             @JsonField("coin_config_id") var coin_config_id: Int? = 1,
                             @JsonField("target") var target: Int? = 1,
                             @JsonField("target_roleid") var target_roleid: Int? = 1,
                             @JsonField("vip") var vip: Int? = 1,
                             @JsonField("status") var status: Int? = 1,
                             @JsonField("status_ch") var status_ch: String? = "",
                             @JsonField("type_ch") var type_ch: String? = ""){
    }
}
