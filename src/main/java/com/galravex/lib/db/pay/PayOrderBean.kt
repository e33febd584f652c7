/*
 * Serializable record of one payment: order id, price, product id and time, all nullable strings.
 */
package com.galravex.lib.db.pay

import java.io.Serializable

class PayOrderBean(order: String?, price: String?, prodId: String?, time: String?) :
    Serializable {
    var order: String? = order
    var price: String? = price
    var prodId: String? = prodId
    var time: String? = time

}
