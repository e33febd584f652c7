/*
 * Holds the four values, set once by the constructor, that concatSignString joins in the order
 * time, license id, key and body.
 */
package com.sq.api.sign;

/**
 * 待签名数据
 */
public class SignPayload {
    /** 应用唯一标识 */
    public String appLicenseId;
    /** 签名密钥 */
    public String key;
    /** 请求参数，进行过urlencode编码 */
    public String body;
    /** 签名时间 */
    public long time;

    public SignPayload(String appLicenseId, String key, String body, long time) {
        this.appLicenseId = appLicenseId;
        this.key = key;
        this.body = body;
        this.time = time;
    }
}
