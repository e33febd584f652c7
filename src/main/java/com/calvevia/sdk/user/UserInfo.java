/*
 * Holds a token, uid and url, with plain setters and chained setters that return the same object,
 * e.g. new UserInfo().token(t).uid(u).url(w) sets all three in one expression.
 */
package com.calvevia.sdk.user;

public class UserInfo {
    private String token;
    private String url;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same effect as setToken, but returns this so calls can be chained.
     */
    public UserInfo token(String val) {
        token = val;
        return this;
    }

    public UserInfo uid(String val) {
        uid = val;
        return this;
    }

    public UserInfo url(String val) {
        url = val;
        return this;
    }
}
