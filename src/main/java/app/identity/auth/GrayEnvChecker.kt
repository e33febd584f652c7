/*
 * Sends the gray-environment query that ends a login. check builds a GET request from GrayEnvApi,
 * adds a timestamp in seconds, encrypts the parameters and enqueues the call with 3-second
 * timeouts. The answer goes to LoginStatusCallback, which records the gray flag and then hands the
 * saved login answer to the caller.
 */
package app.identity.auth

import android.text.TextUtils
import app.net.Request2
import app.net.request.HttpClient2
import app.net.util.NetUtils2
import app.user.request.api.GrayEnvApi
import com.hy.trading.user.callback.LoginCallback
import java.util.concurrent.TimeUnit

object GrayEnvChecker {

    /**
     * Java callers reach the object through instance() or getInstance(), and both return this same
     * object.
     */
    @get:JvmName("instance")
    val instance: GrayEnvChecker get() = this

    fun getInstance(): GrayEnvChecker = this

    // the login callbacks hand the login answer on under these names
    fun handleLoginResult(callback: LoginCallback?, value: String) = check(callback, value)

    fun requestLogin(callback: LoginCallback?, value: String) = check(callback, value)

    fun check(callback: LoginCallback?, value: String) {
        val request = GrayEnvApi()
        request.callback = LoginStatusCallback(callback, value)

        val params = LinkedHashMap<String, Any?>()
            // With no path, nothing is sent and the login callback is never called.
            if (TextUtils.isEmpty(request.path)) {
                return
            }

            // Milliseconds divided by 1000 with integer division, so 5,999 ms becomes 5.
            params["timestamp"] = System.currentTimeMillis() / 1000
            // 加密参数
            val encryptedParams = params.let(request.client::encryptParams)
            val url = request.fullUrl
            val responseCallback = request.responseCallback()
            val headers = request.headers
            if (!TextUtils.isEmpty(url)) {
                HttpClient2.ensureInit()
                val builder = Request2.Builder()
                builder.url = url
                val withHeaders = builder.headers(headers)
                withHeaders.method = "GET"
                withHeaders.params = encryptedParams
                val unit = TimeUnit.MILLISECONDS
                withHeaders.readTimeout = NetUtils2.checkDuration(3000, unit)
                withHeaders.connectTimeout = NetUtils2.checkDuration(3000, unit)
                // Enqueueing is asynchronous, so check returns before any answer arrives.
                HttpClient2.dispatcher.enqueue(Request2(withHeaders), responseCallback)
            }

    }

}
