/*
 * Adds a configurable set of headers to every outgoing request. The map is concurrent, so
 * addHeader and removeHeader can run while requests are being intercepted; setHeader replaces any
 * same-named header the request already carries.
 */
package com.galravex.lib.network.net

import com.mitenia.Interceptor
import com.mitenia.Request
import com.mitenia.Response
import java.util.concurrent.ConcurrentHashMap

class HeaderInterceptor : Interceptor {

    private val mHeaders = ConcurrentHashMap<String, String>()

    fun addHeader(key: String, value: String) {
        mHeaders[key] = value
    }

    fun removeHeader(key: String) {
        mHeaders.remove(key)
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // 如果Headers为空则不需要替换，直接处理即可
        if (mHeaders.isEmpty()) {
            return chain.proceed(request)
        }

        val builder = request.newBuilder()
        for (entry in mHeaders.entries) {
            builder.setHeader(entry.key, entry.value)
        }
        return chain.proceed(builder.build())
    }
}
