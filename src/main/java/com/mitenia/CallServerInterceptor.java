/*
 * Sends one HTTP request over HttpURLConnection and turns the reply into a Response; intercept
 * never calls proceed, so no interceptor after it runs. intercept casts the chain to
 * RealInterceptorChain to reach the Call and its optional EventListener, and configures the
 * connection from the Request. It then adds headers through setRequestHeaders, connects, writes
 * any body, and reads the status, headers and body, the body through readResponseBody. Listener
 * callbacks fire in that order, and requestFailed or responseFailed is reported before an
 * IOException is rethrown. The finally block closes the streams and disconnects whether or not the
 * call succeeded.
 */
package com.mitenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

class CallServerInterceptor implements Interceptor {

    /**
     * Lines are joined with no separator because readLine drops line terminators, so "a\nb"
     * becomes "ab"; an empty stream yields "".
     */
    private String readResponseBody(BufferedReader reader) throws IOException {
        StringBuilder result = new StringBuilder();
        String temp;
        while ((temp = reader.readLine()) != null) {
            result.append(temp);
        }
        return result.toString();
    }

    /**
     * Must run before connect(), since HttpURLConnection rejects new request properties once
     * connected. Each value of a multi-valued header is added separately, so key "Accept" with
     * ["a", "b"] sends both values under the same name instead of the second replacing the first.
     */
    private void setRequestHeaders(HttpURLConnection connection,
                                   Call call,
                                   Request request) {
        EventListener eventListener = call.getEventListener();

        if (eventListener != null) {
            eventListener.requestHeadersStart(call);
        }

        Map<String, List<String>> headers = request.headers;
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                for (String value : values) {
                    connection.addRequestProperty(key, value);
                }
            }
        }

        if (eventListener != null) {
            eventListener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = new Response();
        // A Chain that is not a RealInterceptorChain fails here with ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Call call = realChain.call();
        EventListener eventListener = call.getEventListener();
        Request request = realChain.request();

        String httpUrl = request.httpUrl.url;
        String httpMethod = request.method;
        HttpURLConnection connection = null;
        BufferedReader responseReader = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            // A failure before the inner try, such as a malformed URL, propagates without any
            // listener callback.
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            // setRequestMethod throws ProtocolException for a method HttpURLConnection does not
            // support; the settings after it enable output for every method except GET and use
            // caches only for GET.
            connection.setRequestMethod(httpMethod);

            //设置连接超时时间
            connection.setConnectTimeout(request.connectTimeOutMillis);

            //设置读取超时时间
            connection.setReadTimeout(request.readTimeOutMillis);

            //设置是否从httpUrlConnection读入，默认值为 true
            connection.setDoInput(true);

            //设置是否向httpUrlConnection输出，"GET" 请求不输出
            connection.setDoOutput(!"GET".equals(httpMethod));

            //设置是否使用缓存
            connection.setUseCaches("GET".equals(httpMethod));

            //设置此 HttpURLConnection 实例是否应该自动执行HTTP重定向，默认为true
            connection.setInstanceFollowRedirects(true);

            //发送请求阶段的异常通过 requestFailed 通知
            try {
                setRequestHeaders(connection, call, request);

                if (eventListener != null) {
                    eventListener.connectStart(call);
                }

                connection.connect();

                if (eventListener != null) {
                    eventListener.connectEnd(call);
                }

                // A body is written only when the request carries one; the stream opened here is
                // closed in the finally block.
                if (request.requestBody != null) {
                    outputStream = connection.getOutputStream();
                    RequestBody requestBody = request.requestBody;
                    requestBody.writeOrGetBody(outputStream, true);
                }
            } catch (IOException e) {
                if (eventListener != null) {
                    eventListener.requestFailed(call, e);
                }
                throw e;
            }

            //读取响应阶段的异常通过 responseFailed 通知
            try {
                // getResponseCode blocks until the status line arrives, so a read timeout while
                // waiting is reported as responseFailed, not requestFailed.
                response.code = connection.getResponseCode();
                response.responseMessage = connection.getResponseMessage();
                response.headers = connection.getHeaderFields();

                if (eventListener != null) {
                    eventListener.responseHeadersEnd(call, response);
                }

                try {
                    // For a 4xx or 5xx status getInputStream throws; the exception is swallowed so
                    // the error stream below can supply the body instead.
                    inputStream = connection.getInputStream();
                } catch (Exception ignore) {
                }
                //正常情况下服务器可以通过HttpURLConnection#getInputStream()获取服务器返回的的数据
                //如果服务器返回4xx/5xx错误码，那么getInputStream()就会抛出异常
                //此处拿到错误流，这样就不会异常
                if (inputStream == null) {
                    // getErrorStream can also return null, for example when the server sent no
                    // body; response.body is then left unset.
                    inputStream = connection.getErrorStream();
                }

                //获取响应数据
                if (inputStream != null) {
                    // InputStreamReader without a charset decodes with the platform default
                    // charset.
                    responseReader = new BufferedReader(new InputStreamReader(inputStream));
                    response.body = readResponseBody(responseReader);
                }
                if (eventListener != null) {
                    eventListener.responseBodyEnd(call, response);
                }
            } catch (IOException e) {
                if (eventListener != null) {
                    eventListener.responseFailed(call, e);
                }
                throw e;
            }
            // Reached only when both the send phase and the read phase completed without an
            // IOException.
            return response;
        } finally {
            //关闭流
            if (outputStream != null) {
                outputStream.close();
            }
            if (responseReader != null) {
                // Closing the reader also closes the InputStreamReader and input stream it wraps.
                responseReader.close();
            }
            if (connection != null) {
                // disconnect runs last, after the streams are closed, even while an exception is
                // propagating.
                connection.disconnect();
            }
        }
    }
}
