/*
 * Static string helpers for request parameters and signatures, stream reading, empty checks, MD5
 * hex and guarded map access. getSignString builds on getSortString, which turns a map into a
 * sorted key=value string carrying a timestamp and nonce. notNull, safelyGet and safelyPut cover
 * copying map values without null or blank entries.
 */
package com.calvevia.sdk.utils;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 字符工具
 */
public class CharUtils {

    /**
     * 获取签名字符串
     *
     * @param param 参数Map
     * @return String
     */
    public static String getSignString(Map param) {
        // The sorted string includes the _time and _nonce that getSortString has just added, so
        // the signature covers them.
        String preParam = getSortString(param);
        return Utils.sign(preParam);
    }

    /**
     * 获取请求参数字符串,并按ACSII字符顺序从小到大排列
     *
     * @return String
     */
    public static String getSortString(Map<String, Object> param) {
        // Writes into the caller's map, so the map keeps both keys afterwards. The value is whole
        // seconds, e.g. 1700000000123 ms gives "1700000000".
        param.put("_time", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("_nonce", UUIDUtils.getUUID(ChannelSdkManager.getInstance().getTopContext()));
        List<String> keys = new ArrayList<>();
        for (String key : param.keySet()) {
            keys.add(key + "=" + param.get(key));
        }
        // Sorts whole "key=value" strings, not keys alone. For "a=1" and "ab=2", '=' (61) is less
        // than 'b' (98), so "a=1" comes first.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key + "&");
        }
        // Drops the trailing '&'. The list is never empty here because two keys were just added.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * 流转为String
     */
    public static String inputStream2String(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder buffer = new StringBuilder();
        String line = "";
        // readLine strips line breaks, so lines are joined with no separator, e.g. "a\nb" becomes
        // "ab".
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }

    /**
     * 空字符串判定
     *
     * @param str 认定为空的字符串
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return str == null || str.length() == 0 || str.equals("null");
    }

    /**
     * 参数Map转格式化的URL字符串
     *
     * @param param 参数Map
     * @return String
     */
    public static String map2Form(Map<String, Object> param) {
        StringBuilder stringBuilder = new StringBuilder();
        if (param == null) {
            return stringBuilder.toString();
        }
        // Entries follow the map's iteration order and values are not URL-encoded; a null value
        // throws NullPointerException.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue().toString());
            stringBuilder.append("&");
        }
        // Reached with an empty map, which gives "".
        if (stringBuilder.length() == 0) {
            return stringBuilder.toString();
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("can get md5 algorithm");
        }
        // Signum 1 makes the 16 digest bytes unsigned. The hex form drops leading zeros, so a
        // digest whose first byte is 0x0a yields 31 digits and the loop pads it to 32.
        String result = new BigInteger(1, hash).toString(16);
        // 左侧补零至32位
        while (result.length() < 32) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 不为空判断
     *
     * @param params Map
     * @param key        String
     * @return boolean
     */
    public static boolean notNull(Map<String, Object> params, String key) {
        try {
            // A null value, a value that is blank after trim, or a value whose toString throws all
            // count as absent.
            if (params.get(key) == null || "".equals(params.get(key).toString().trim()) || params.get(key).toString().trim() == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 安全的获取
     *
     * @param params Map
     * @param key    String
     */
    public static Object safelyGet(Map<String, Object> params, String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        // A missing key gives "" rather than null; a key present with a null value still returns
        // null.
        return "";
    }

    /**
     * 安全的添加
     *
     * @param params    Map
     * @param key       String
     * @param roleParam Map
     */
    public static void safelyPut(Map<String, Object> params, String key, Map<String, Object> roleParam) {
        // Copies only values that pass notNull, so blank values are skipped and roleParam keeps
        // any earlier value under that key.
        if (notNull(params, key)) {
            roleParam.put(key, params.get(key));
        }
    }
}
