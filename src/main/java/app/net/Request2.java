/*
 * Builds a request from a RequestBuilder. The url with its query params is parsed into HttpUrl2,
 * and the timeouts, method, header list, header removals and body are copied over. Setters return
 * the same builder for chaining, and Request2.Builder adds nothing to RequestBuilder.
 */
package app.net;

import static app.base.common.network.util.NetUtils.appendQuery;
import static app.base.common.network.util.NetUtils.isBlank;
import static app.base.common.network.util.NetUtils.throwNpe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * HTTP request
 */
public class Request2 { // NOSONAR

    /**
     * Used by LoggingInterceptor to tag log lines; the constructor leaves it at 0.
     */
    public long id;
    public HttpUrl2 url;
    public int connectTimeout;
    public int readTimeout;
    public String method;
    public Map<String, List<String>> headers;
    public final List<HeaderInfo> headerInfos;
    public final List<String> removeHeaders;

    public RequestBody2 body;

    public Request2(RequestBuilder builder) {
        String u = RequestBuilder.getUrl(builder);
        // A null or blank url throws through throwNpe before anything is parsed.
        if (isBlank(u)) {
            throwNpe("Url is null");
        }
        // Builder params are handed to appendQuery together with the raw url, and HttpUrl2 parses
        // the string it returns.
        this.url = HttpUrl2.parse(appendQuery(u, RequestBuilder.getParams(builder)));
        this.connectTimeout = RequestBuilder.getConnectTimeout(builder);
        this.readTimeout = RequestBuilder.getReadTimeout(builder);
        this.method = RequestBuilder.getMethod(builder);
        // A missing or blank method becomes GET; any other value is kept exactly as given.
        if (isBlank(this.method)) {
            this.method = "GET";
        }
        // These are the builder's own list objects, not copies, so later changes made through the
        // builder show up here.
        this.headerInfos = RequestBuilder.getHeaders(builder);
        this.removeHeaders = RequestBuilder.getRemoveHeaders(builder);
        this.body = RequestBuilder.getBody(builder);
    }

    public static class Builder extends RequestBuilder {
    }

    /**
     * Every setting lives in a public field. params, removeHeaders and the timeouts have no setter
     * and are assigned directly; the timeouts stay 0 unless set.
     */
    public static class RequestBuilder {
        public String url;
        public Map<String, Object> params;
        public List<HeaderInfo> headers;
        public List<String> removeHeaders;
        public int connectTimeout;
        public int readTimeout;
        public String method;
        public RequestBody2 body;

        /**
         * Each map entry is appended as a HeaderInfo with isSet false, so repeated calls keep
         * adding and a name can appear more than once. A blank key or a null value throws, and
         * entries processed before it stay added.
         */
        public RequestBuilder addHeaders(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    String key = e.getKey();
                    String value = e.getValue();
                    if (isBlank(key)) {
                        throw new NullPointerException("Header key is null or is empty");
                    }
                    Objects.requireNonNull(value, "Header value is null");
                    if (this.headers == null) {
                        this.headers = new ArrayList<>();
                    }
                    this.headers.add(new HeaderInfo(key, value, false));
                }
            }
            return this;
        }

        /**
         * Delegates to addHeaders, so it appends to earlier headers rather than replacing them.
         */
        public RequestBuilder headers(Map<String, String> headers) {
            return addHeaders(headers);
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder method(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder body(RequestBody2 body) {
            this.body = body;
            return this;
        }

        public static String getUrl(RequestBuilder builder) {
            return builder.url;
        }

        public static Map getParams(RequestBuilder builder) {
            return builder.params;
        }

        public static List getHeaders(RequestBuilder builder) {
            return builder.headers;
        }

        public static List getRemoveHeaders(RequestBuilder builder) {
            return builder.removeHeaders;
        }

        public static int getConnectTimeout(RequestBuilder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(RequestBuilder builder) {
            return builder.readTimeout;
        }

        public static String getMethod(RequestBuilder builder) {
            return builder.method;
        }

        public static RequestBody2 getBody(RequestBuilder builder) {
            return builder.body;
        }
    }
}
