/*
 * Payment statistics record adding order, channel, product and a nullable amount to
 * BaseStatisBean.
 */
package com.galravex.statistics.bean

class PayStatisBean : BaseStatisBean() {
    //订单号
    var order_id: String? = null
    //付款方式
    var channel: String? = null
    //商品ID
    var prodid: String? = null
    //商品名称
    var prod_name: String? = null
    //金额
    var amount: Int? = null
}
