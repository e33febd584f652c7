/*
 * Holds one nullable integer status under JSON key "status", defaulting to 0.
 */
package com.hy.trading.bean

import app.net.annotation.JsonField

data class StatusDataBean(@JsonField("status") var status: Int? = 0)
