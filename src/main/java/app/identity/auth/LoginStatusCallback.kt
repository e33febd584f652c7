/*
 * Ends login after the gray-environment query: every outcome, failure included, reports success
 * with the saved login answer.
 */
package app.identity.auth

import app.net.request.BaseRequest
import app.net.util.SessionHolder
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.callback.LoginCallback

internal class LoginStatusCallback(
    private val loginCallback: LoginCallback?,
    private val value: String
) : BaseRequest.Callback2<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
            loginCallback?.onSuccess(value)
    }

    override fun onRequestSuccess(o: ResponseBean<Any>?) {
        val bean = ResponseBean::class.java.cast(o)
        if (bean?.data == null) {
            loginCallback?.onSuccess(value)
        } else {

            (bean.data as Boolean?)?.let { SessionHolder.grayEnable = it }
            loginCallback?.onSuccess(value)
        }
    }
}
