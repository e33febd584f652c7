/*
 * Logs each request and its response through HttpUtil.printLog when HttpConstant.isOpenLog is on,
 * and otherwise passes the request straight down the chain. Every line carries a "[requestId]"
 * prefix. It prints the method and URL, the request headers and the request body, then after
 * proceed either a failure line or the status line, any non-blank response body and an end marker.
 */
package com.mitenia;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class HttpLoggingInterceptor implements Interceptor {

    /**
     * List.toString renders values as "[x, y]" and the brackets are stripped, so requestId 7 with
     * Accept -> [json, text] logs "[7] Accept: json, text".
     */
    private void printHeaders(long requestId, Map<String, List<String>> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String value = entry.getValue().toString();
                if (value.startsWith("[") && value.endsWith("]")) {
                    value = value.substring(value.indexOf("[") + 1, value.lastIndexOf("]"));
                }
                String log = "[" + requestId + "] " + entry.getKey() + ": " + value;
                HttpUtil.printLog(log);
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //判断是否打开log
        if (!HttpConstant.isOpenLog) {
            return chain.proceed(request);
        }

        String httpUrl = request.httpUrl.url;
        String httpMethod = request.method;
        long requestId = request.requestId;

        HttpUtil.printLog("[" + requestId + "] --> " + httpMethod + " " + httpUrl);

        //打印请求头信息
        printHeaders(requestId, request.headers);

        //打印请求数据
        RequestBody requestBody = request.requestBody;
        if (requestBody != null) {
            HttpUtil.printLog("[" + requestId + "] " + requestBody.bodyString());
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception ex) {
            HttpUtil.printLog("[" + requestId + "] <-- HTTP FAILED: " + ex);
            throw ex;
        }

        HttpUtil.printLog("[" + requestId + "] <-- " +
                response.code + " " +
                response.responseMessage + " "
                + httpUrl);

        // A blank body, as judged by HttpUtil.isEmpty, is not logged; response headers are never
        // printed here.
        if (!HttpUtil.isEmpty(response.body)) {
            HttpUtil.printLog("[" + requestId + "] " + response.body);
        }

        HttpUtil.printLog("[" + requestId + "] <-- END HTTP");
        return response;
    }
}
