/*
 * Holds one user's account record as a single Kotlin data class. Each property is tagged with
 * @JsonField, and each tag's key matches the property name, so any code that reads that annotation
 * can map keys to properties one to one. Every property is a nullable var with a default value, so
 * the class can be built with no arguments and filled in afterwards. Because it is a data class,
 * equals, hashCode, toString and copy are generated over all of these properties.
 */
package com.hy.trading.user.bean

import app.net.annotation.JsonField

/**
 * Most defaults are 0 or an empty string, but fgame_id, lock_status, register_way and is_check
 * start at 1, so a freshly built instance is not all-zero. register_time and login_time are Long
 * while box_account_time is a String, so time values come in two types. A field left out on
 * construction keeps its default, but an explicit null replaces it, so callers must still
 * null-check every property.
 */
data class UserDataBean(
    @JsonField("id")
    var id: Int? =0,
    @JsonField("account")
    var account: String? ="",
    @JsonField("promote_id")
    var promote_id: Int? =0,
    @JsonField("promote_account")
    var promote_account: String? ="",
    @JsonField("parent_id")
    var parent_id: Int? =0,
    @JsonField("parent_name")
    var parent_name: String? ="",
    @JsonField("fgame_id")
    var fgame_id: Int? =1,
    @JsonField("fgame_name")
    var fgame_name: String? ="",
    @JsonField("nickname")
    var nickname: String? ="",
    @JsonField("sex")
    var sex: Int? =0,
    @JsonField("email")
    var email: String? ="",
    @JsonField("qq")
    var qq: String? ="",
    @JsonField("phone")
    var phone: String? ="",
    @JsonField("real_name")
    var real_name: String? ="",
    @JsonField("idcard")
    var idcard: String? ="",
    @JsonField("vip_level")
    var vip_level: Int? =0,
    @JsonField("cumulative")
    var cumulative: Int? =0,
   @JsonField("balance")
    var balance: Int? =0,
   @JsonField("anti_addiction")
    var anti_addiction: Int? =0,
   @JsonField("lock_status")
    var lock_status: Int? =1,
   @JsonField("register_way")
    var register_way: Int? =1,
   @JsonField("register_type")
    var register_type: Int? =0,
   @JsonField("register_time")
    var register_time: Long? =0,
   @JsonField("login_time")
    var login_time: Long? =0,
   @JsonField("register_ip")
    var register_ip: String? ="",
   @JsonField("login_ip")
    var login_ip: String? ="",
   @JsonField("is_check")
    var is_check: Int? =1,
   @JsonField("settle_check")
    var settle_check: Int? =0,
    @JsonField("sub_status")
    var sub_status: Int? =0,
    @JsonField("token")
    var token: String? ="",
    @JsonField("openid")
    var openid: String? ="",
    @JsonField("head_icon")
    var head_icon: String? ="",
    @JsonField("third_login_type")
    var third_login_type: String? ="",
    @JsonField("is_union")
    var is_union: Int? =0,
    @JsonField("collection")
    var collection: String? ="",
    @JsonField("hidden_option")
    var hidden_option: String? ="",
    @JsonField("shop_address")
    var shop_address: String? ="",
    @JsonField("shop_point")
    var shop_point: Int? =0,
    @JsonField("age_status")
    var age_status: Int? =0,
    @JsonField("wx_openid")
    var wx_openid: String? ="",
    @JsonField("is_wechat_subscribe")
    var is_wechat_subscribe: Int? =0,
    @JsonField("plan_id")
    var plan_id: Int? =0,
    @JsonField("landing_page_id")
    var landing_page_id: Int? =0,
    @JsonField("device_id")
    var device_id: String? ="",
    @JsonField("game_id")
    var game_id: Int? =0,
    @JsonField("device")
    var device: String?="",
    @JsonField("keyword")
    var keyword: String? ="",
    @JsonField("guest_pass_status")
    var guest_pass_status: Int? =0,
    @JsonField("guest_islogout")
    var guest_islogout: Int? =0,
    @JsonField("imei")
    var imei: String? ="",
    @JsonField("imei2")
    var imei2: String? ="",
    @JsonField("meid")
    var meid: String? ="",
    @JsonField("androidid")
    var androidid: String? ="",
    @JsonField("platform_id")
    var platform_id: String? ="",
    @JsonField("box_account_time")
    var box_account_time: String? ="",
    )
