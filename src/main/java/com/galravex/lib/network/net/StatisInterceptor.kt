/*
 * Retries a failing request once on a reserve host before giving up. intercept matches the
 * request's host against the URLs DomainUtil put in HttpConstant. It checks the log-store
 * statistics endpoint first and then, only when checkProduct holds, the user, pay, union-pay,
 * appraisal, voice and security hosts in that order; the first match wins, and unmatched requests
 * pass straight through. doRequest turns a thrown exception into null, so both network failures
 * and 5xx codes trigger the single retry.
 */
package com.galravex.lib.network.net

import com.mitenia.HttpUrl
import com.mitenia.Interceptor
import com.mitenia.Request
import com.mitenia.Response
import com.galravex.lib.constant.SDKConstant
import java.io.IOException

class StatisInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request() //获取请求体
        // Both host and path must match; unlike the branches below, this statistics check is not
        // gated by checkProduct.
        if (request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.statisticsUrl).host && request.httpUrl.path.contains(
                SDKConstant.ALIYUN_LOGSTORE
            )
        ) { //阿里云日志收集
            var i = 0
            var response = doRequest(chain, request) //执行请求
            // i starts at 0 and the loop exits once i reaches 1, so there are at most two
            // attempts. For example, if the first call returns 503 and the retry returns 200, the
            // 200 is returned; if the first call throws and the retry returns 502, the 502 is
            // returned.
            while ((response == null || response.code >= 500) && i < 1) {
                // Rewrites the request's URL in place, taking scheme, host and port from the
                // backup URL and prefixing the original path, so the retry sends the same request
                // object down the chain.
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.statisticsBackUpUrl).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.statisticsBackUpUrl).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.statisticsBackUpUrl).port)
                    .path("/aliyun" + request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)  //重试
                i++
            }
            if (response != null) {
                return response
            }
            // Reached only when the retry also threw, since any response, even a 5xx one, is
            // returned above.
            throw IOException()
        }
        // Same retry pattern as above, but the reserve URL keeps the original path. The else-if
        // chain means a request matches at most one of these hosts, checked in this order.
        if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.baseURL).host) { //base_user 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBaseURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBaseURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBaseURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            // Thrown with no message or cause; the original exception was only printed in
            // doRequest.
            throw IOException()
        } else if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.baseURL_pay).host) { //base_pay 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBasePayURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBasePayURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBasePayURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            throw IOException()
        } else if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.baseURL_union_pay).host) { //union_pay 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBaseUnionPayURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBaseUnionPayURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBaseUnionPayURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            throw IOException()
        } else if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.appraisalUrl).host) { //appraisal 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBaseAppraisalURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBaseAppraisalURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBaseAppraisalURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            throw IOException()
        } else if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.voiceUrl).host) { //voice 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBaseVoiceURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBaseVoiceURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBaseVoiceURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            throw IOException()
        } else if (checkProduct() && request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.Ali_SECURITY).host) { //security 请求
            var i = 0
            var response = doRequest(chain, request)
            while ((response == null || response.code >= 500) && i < 1) {
                request.httpUrl = request.httpUrl.newBuilder()
                    .scheme(HttpUrl.toHttpUrl(HttpConstant.reserveBaseSecurityURL).scheme)
                    .host(HttpUrl.toHttpUrl(HttpConstant.reserveBaseSecurityURL).host)
                    .port(HttpUrl.toHttpUrl(HttpConstant.reserveBaseSecurityURL).port)
                    .path(request.httpUrl.path)
                    .build()
                response = doRequest(chain, request)
                i++
            }
            if (response != null) {
                return response
            }
            throw IOException()
        }
        // Requests for any other host, and every non-statistics request when checkProduct is
        // false, go through once with no retry.
        return chain.proceed(request)
    }

    /**
     * Reads the companion's own FLAVOR constant, which is separate from DomainUtil's FLAVOR;
     * changing one does not change the other.
     */
    private fun checkProduct(): Boolean {
        return FLAVOR == "product"
    }

    /**
     * Catches every Exception, prints it and returns null instead of rethrowing, which lets the
     * callers' loops treat a network error like a 5xx response.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        // 当前构建的发布环境
        private const val FLAVOR = "product"
    }

}
