/*
 * Splits an HTTP URL string into its parts and rebuilds the string from those parts when needed. A
 * Builder holds the parts. Parsing fills them from java.net.URI, and the setters change them and
 * mark the structure as changed. build then copies them into an HttpUrl. newBuilder starts a
 * builder from an existing HttpUrl so single parts can be edited.
 */
package com.mitenia;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 类似于java原生url类
 */
public class HttpUrl {
    //http url
    public String url;
    //协议
    public String scheme;
    //用户信息
    public String userInfo;
    //主机名
    public String host;
    //端口号
    public int port;
    //路径
    public String path;
    //查询参数
    public String query;
    //片段
    public String fragment;

    /**
     * Copies the builder's values at build time, so later builder changes don't reach this
     * instance.
     */
    private HttpUrl(Builder builder) {
        this.url = builder.url;
        this.scheme = builder.scheme;
        this.userInfo = builder.userInfo;
        this.host = builder.host;
        this.port = builder.port;
        this.path = builder.path;
        this.query = builder.query;
        this.fragment = builder.fragment;
    }

    /**
     * Parsing never sets the change flag, so build keeps the given string as url instead of
     * recomposing it.
     */
    public static HttpUrl toHttpUrl(String url) {
        HttpUtil.checkThrowNullPointException(url, "Url is null");
        return new HttpUrl.Builder().parse(url).build();
    }

    /**
     * Copies url and every part but not the change flag, which starts false. Building without a
     * setter call returns the same url string, while any setter call makes build recompose it.
     */
    public HttpUrl.Builder newBuilder() {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.url = this.url;
        builder.scheme = this.scheme;
        builder.userInfo = this.userInfo;
        builder.host = this.host;
        builder.port = this.port;
        builder.path = this.path;
        builder.query = this.query;
        builder.fragment = this.fragment;
        return builder;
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

    public static class Builder {
        //http url
        private String url;
        //协议
        private String scheme;
        //用户信息
        private String userInfo;
        //主机名
        private String host;
        //端口号
        private int port = -1;
        //路径
        private String path;
        //查询参数
        private String query;
        //片段
        private String fragment;

        //是否更改HttpUrl中的结构
        private boolean isChangeStructure = false;

        /**
         * Starts with every part unset and port -1.
         */
        public Builder() {
        }

        private Builder parse(String url) {
            HttpUtil.checkThrowNullPointException(url, "Url is null");
            this.url = url;
            URI uri = null;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                // If the string is not a valid URI, the exception is only printed. url keeps the
                // raw string and the parts keep their earlier values.
                e.printStackTrace();
            }
            if (uri != null) {
                this.scheme = uri.getScheme();
                this.userInfo = uri.getUserInfo();
                this.host = uri.getHost();
                // getPort gives -1 when the URI has no port, which is also the builder's default
                // and the value the seven-argument URI constructor treats as no port.
                this.port = uri.getPort();
                this.path = uri.getPath();
                this.query = uri.getQuery();
                this.fragment = uri.getFragment();
            }
            return this;
        }

        public HttpUrl build() {
            //如果更改了HttpUrl中的结构，就根据最新的情况拼接url
            //优先根据用户设置的url值构造HttpUrl
            if (isChangeStructure || HttpUtil.isEmpty(url)) {
                URI uri = null;
                try {
                    // This constructor quotes characters that are illegal in each component and
                    // leaves out null parts. If it throws, url keeps its previous value.
                    uri = new URI(scheme, userInfo, host, port, path, query, fragment);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    this.url = uri.toString();
                }
            }
            return new HttpUrl(this);
        }

        /**
         * Each setter stores its part and sets the change flag, so the next build recomposes url.
         */
        public Builder fragment(String fragment) {
            this.fragment = fragment;
            isChangeStructure = true;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            isChangeStructure = true;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            isChangeStructure = true;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            isChangeStructure = true;
            return this;
        }

        public Builder query(String query) {
            this.query = query;
            isChangeStructure = true;
            return this;
        }

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            isChangeStructure = true;
            return this;
        }

        public Builder userInfo(String userInfo) {
            this.userInfo = userInfo;
            isChangeStructure = true;
            return this;
        }
    }
}
