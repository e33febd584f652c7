/*
 * Holds one flat record of mutable, nullable properties, each with a zero or empty default and a
 * JsonField annotation whose key matches the property's own name. The `@field:` target puts each
 * annotation on the backing field, not on the getter or constructor parameter. Types vary:
 * `createTime` and `updateTime` are strings, `endDate` and `soldTime` are longs, and `price` is a
 * string rather than a number.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument JVM constructor
 * and `CommodityInfoBean()` builds an instance with all defaults. The defaults are only starting
 * values: the types are nullable, so any property can still become null after construction and
 * readers must handle that. The generated `equals`, `hashCode` and `copy` cover all properties, so
 * two beans with the same `id` but different `price` are not equal.
 */
data class CommodityInfoBean(
    @field:JsonField("applicationId")
    var applicationId :Long? = 0L,
    @field:JsonField("bargainUser")
    var bargainUser :Long? = 0L,
    @field:JsonField("clickTimes")
    var clickTimes :Long? = 0L,
    @field:JsonField("coinConfigId")
    var coinConfigId :Long? = 0L,
    @field:JsonField("collectTimes")
    var collectTimes :Long? = 0L,
    @field:JsonField("coinConfigTypeName")
    var coinConfigTypeName :String? = "",
    @field:JsonField("createTime")
    var createTime :String? = "",
    @field:JsonField("currencyOper")
    var currencyOper :String? = "",
    @field:JsonField("demoAccount")
    var demoAccount :String? = "",
    @field:JsonField("desc")
    var desc :String? = "",
    @field:JsonField("endDate")
    var endDate :Long? = 0L,
    @field:JsonField("gameId")
    var gameId :Long? = 0L,
    @field:JsonField("gameName")
    var gameName :String? = "",
    @field:JsonField("gameType")
    var gameType :Int? = 0,
    @field:JsonField("id")
    var id :Long? = 0L,
    @field:JsonField("isDeleted")
    var isDeleted :Int? = 0,
    @field:JsonField("isShield")
    var isShield :Int? = 0,
    @field:JsonField("newVersion")
    var newVersion :Int? = 0,
    @field:JsonField("platform")
    var platform :String? = "",
    @field:JsonField("recharge")
    var recharge :Long? = 0L,
    @field:JsonField("remark")
    var remark :String? = "",
    @field:JsonField("role")
    var role :String? = "",
    @field:JsonField("roleConfigId")
    var roleConfigId :Int? = 0,
    @field:JsonField("roleConfigTypeName")
    var roleConfigTypeName :String? = "",
    @field:JsonField("roleId")
    var roleId :String? = "",
    @field:JsonField("roleLevel")
    var roleLevel :Long? = 0L,
    @field:JsonField("serverId")
    var serverId :Long? = 0L,
    @field:JsonField("serverName")
    var serverName :String? = "",
    @field:JsonField("sex")
    var sex :Int? = 0,
    @field:JsonField("soldTime")
    var soldTime :Long? = 0L,
    @field:JsonField("status")
    var status :Int? = 0,
    @field:JsonField("target")
    var target :String? = "",
    @field:JsonField("targetRoleid")
    var targetRoleid :String? = "",
    @field:JsonField("targetServerid")
    var targetServerid :Long? = 0L,
    @field:JsonField("title")
    var title :String? = "",
    @field:JsonField("type")
    var type :Int? = 0,
    @field:JsonField("uid")
    var uid :String? = "",
    @field:JsonField("updateLock")
    var updateLock :Int? = 0,
    @field:JsonField("updateTime")
    var updateTime :String? = "",
    @field:JsonField("username")
    var username :String? = "",
    @field:JsonField("vip")
    var vip :Long? = 0L,
    @field:JsonField("price")
    var price :String? = ""
)
