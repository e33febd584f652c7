package com.galravex.lib.util;

import com.galravex.lib.network.SignUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** 签名摘要 */
public class MD5Util {

    public static String md5(String string) {
        return SignUtils.md5(string);
    }

    /** HMAC-SHA1，小写十六进制 */
    public static String hmacSha1Encrypt(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] bytes = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** 参数按 key 升序：{a=1, b=2}，调用方再换成 a=1&b=2 */
    public static String getParamsSerializeString(Map<String, Object> params) {
        return new TreeMap<>(params).toString();
    }
}
