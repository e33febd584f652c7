/*
 * Holds optional role level and other role attributes, both defaulting to null.
 */
package com.galravex.statistics.bean

class ExpandInfoBean {
    //角色等级
    var roleLevel: String? = null
    //角色其他属性
    var roleAtt: String? = null
}
