/*
 * Fills a caller-supplied header map for an HMAC-SHA1-signed upload and returns that same map.
 * sign records the body size and MD5, the security token, the expiration and an HTTP date. It
 * builds a string to sign from the method, the body MD5, a fixed protobuf content type, the date,
 * the sorted x-log- and x-acs- headers and the resource, then adds an Authorization header holding
 * the Base64 signature.
 */
package com.galravex.lib.network.utils;

import android.util.Base64;

import com.galravex.lib.constant.SDKConstant;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    public static String getDateString() {
        // Locale.US keeps day and month names in English, for example "Mon, 05 Feb 2024 09:03:07
        // GMT", whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        return format.format(date);
    }
    public static String md5(byte[] bytes) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        // BigInteger drops leading zero bytes, so a digest starting 0x0A gives 31 hex digits and
        // one '0' is prepended below to reach 32.
        String result = new BigInteger(1, md.digest()).toString(16).toUpperCase();
        char[] chars = new char[32 - result.length()];
        Arrays.fill(chars, '0');
        return new String(chars) + result;
    }

    public static Map<String, String> sign(String method, String resource, Map<String, String> params, byte[] body) throws Exception {

        //创建http头部字段，记录http头部中key和value键值对
        Map<String, String> header = params;
        String contentMD5 = "";
        int bodyLen = 0;
        // 加入header项
        header.put("x-log-apiversion", "0.6.0");


        // 若body非空，则计算md5和size
        if (body != null && body.length > 0) {
            // With no body, Content-MD5 is not set, the MD5 line of the string to sign stays
            // empty, and both size headers read 0.
            bodyLen = body.length;               //body长度
            contentMD5 = md5(body);          //body的md5
            header.put("Content-MD5", contentMD5);
        }

        header.put("x-log-bodyrawsize", "" + bodyLen);
        header.put("x-log-signaturemethod", "hmac-sha1");
        header.put("x-acs-security-token", SDKConstant.INSTANCE.getALIYUN_SECURITY_TOKEN());
        header.put("x-sls-expiration", SDKConstant.INSTANCE.getALIYUN_EXPIRATION());

        // 添加Date
        String date = getDateString();
        header.put("Date", date);

        // 加入header项
        header.put("Content-Length", String.valueOf(bodyLen));
        // 计算待签名的字符串，计算StringToSign，StringToSign由请求的数据拼接成
        String temp = "";
        // Line order is fixed: method, MD5, content type, date, each followed by a newline, then
        // the headers, then the resource with no trailing newline.
        temp = temp + method + "\n";
        temp = temp + contentMD5 + "\n";
        temp = temp + "application/x-protobuf" + "\n";
        temp = temp + date + "\n";

        String headerString = "";
        // The map is never empty here because several headers were just put, so sortMapByKey
        // cannot return null at this point.
        Map<String, String> sortMap = sortMapByKey(header);

        for (Map.Entry entry : sortMap.entrySet()) {

            // Date, Content-MD5 and Content-Length have no x-log- or x-acs- prefix, so they enter
            // the string to sign only through the fixed lines above, or not at all.
            if (entry.getKey().toString().startsWith("x-log-") || entry.getKey().toString().startsWith("x-acs-")) {
                headerString += entry.getKey() + ":" + entry.getValue() + "\n";
            }
        }
        temp = temp + headerString;
        String canonResource = resource;
        temp = temp + canonResource;
        // 计算签名，Signature由STringToSign签名后得到
        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(new SecretKeySpec(SDKConstant.INSTANCE.getALIYUN_ACCESS_KEY_SECRET().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] signBytes = mac.doFinal(temp.getBytes(StandardCharsets.UTF_8));
        String signature;
        // Base64 flag 0 wraps long output with newlines, which are stripped so the value fits on
        // one header line.
        signature = Base64.encodeToString(signBytes, 0).replace("\n", "");


        // 加入authorization项
        header.put("Authorization", "LOG " + SDKConstant.INSTANCE.getALIYUN_ACCESS_KEY_ID() + ":" + signature);

        return header;
    }

    /**
     * Returns null for a null or empty map; otherwise returns a new TreeMap ordered by
     * MapKeyComparator.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = new TreeMap<String, String>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }


}
