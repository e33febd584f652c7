/*
 * Serializable holder for one saved account, its password and a timestamp.
 */
package com.galravex.lib.db.login

import java.io.Serializable

class PasswordLoginBean(
    var account: String?,
    var password: String?,
    var time: Long?
) : Serializable
