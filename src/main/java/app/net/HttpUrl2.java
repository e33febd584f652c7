/*
 * Splits a URL string into scheme, user info, host, port, path, query and fragment using
 * java.net.URI, and keeps them with the original string in public fields. parse fills an
 * HttpUrlBuilder, and the constructor then copies each builder field through its static getters.
 */
package app.net;

import static app.base.common.network.util.NetUtils.isBlank;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

/**
 * Url
 */
public class HttpUrl2 {
    public String url;
    public String scheme;          //模式
    public String userInfo;        //用户信息
    public String host;            //主机
    public int port;               //端口
    public String path;            //资源路径
    public String query;           //查询
    // ref
    public String fragment;

    /**
     * Copies the builder's values as they are; nothing is validated or defaulted here.
     */
    public HttpUrl2(HttpUrlBuilder builder) {
        this.url = HttpUrlBuilder.getUrl(builder);
        this.scheme = HttpUrlBuilder.getScheme(builder);
        this.userInfo = HttpUrlBuilder.getUserInfo(builder);
        this.host = HttpUrlBuilder.getHost(builder);
        this.port = HttpUrlBuilder.getPort(builder);
        this.path = HttpUrlBuilder.getPath(builder);
        this.query = HttpUrlBuilder.getQuery(builder);
        this.fragment = HttpUrlBuilder.getFragment(builder);
    }

    /**
     * A null url throws NullPointerException. A syntax error is only printed, which leaves the
     * components null and the port 0 while url keeps the given string.
     */
    public static HttpUrl2 parse(String url) {
        Objects.requireNonNull(url, "Url is null");
        HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder();
        httpUrlBuilder.url = url;
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri != null) {
            httpUrlBuilder.scheme = uri.getScheme();
            httpUrlBuilder.userInfo = uri.getUserInfo();
            httpUrlBuilder.host = uri.getHost();
            httpUrlBuilder.port = uri.getPort();
            httpUrlBuilder.path = uri.getPath();
            httpUrlBuilder.query = uri.getQuery();
            httpUrlBuilder.fragment = uri.getFragment();
        }
        // Rebuilds url from the parsed components only when isBlank reports the given string
        // blank; a failure there is printed and url stays as given.
        if (isBlank(httpUrlBuilder.url)) {
            try {
                uri = new URI(httpUrlBuilder.scheme, httpUrlBuilder.userInfo, httpUrlBuilder.host,
                        httpUrlBuilder.port, httpUrlBuilder.path, httpUrlBuilder.query, httpUrlBuilder.fragment);
                httpUrlBuilder.url = uri.toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return new HttpUrl2(httpUrlBuilder);
    }

    @Override
    public String toString() {
        return "HttpUrl{" +
                "url='" + url + '\'' +
                ", scheme='" + scheme + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", fragment='" + fragment + '\'' +
                '}';
    }

    /**
     * Mutable holder that parse writes through its public fields and the HttpUrl2 constructor
     * reads through the static getters.
     */
    public static class HttpUrlBuilder {
        public String url;
        public String scheme;
        public String userInfo;
        public String host;
        public int port;
        public String path;
        public String query;
        public String fragment;

        public static String getUrl(HttpUrlBuilder builder) {
            return builder.url;
        }

        public static String getScheme(HttpUrlBuilder builder) {
            return builder.scheme;
        }

        public static String getUserInfo(HttpUrlBuilder builder) {
            return builder.userInfo;
        }

        public static String getHost(HttpUrlBuilder builder) {
            return builder.host;
        }

        public static int getPort(HttpUrlBuilder builder) {
            return builder.port;
        }

        public static String getPath(HttpUrlBuilder builder) {
            return builder.path;
        }

        public static String getQuery(HttpUrlBuilder builder) {
            return builder.query;
        }

        public static String getFragment(HttpUrlBuilder builder) {
            return builder.fragment;
        }
    }
}
