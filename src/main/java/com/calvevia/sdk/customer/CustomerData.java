/*
 * Holds one shared map of customer-service request parameters and signs it. setMap copies the
 * caller's map into a sorted TreeMap, builds a fixed query string from ten of its values, and
 * stores the HMAC-SHA256 of that string under "sign", which getMap then returns alongside the
 * original entries. getInstance creates the instance lazily and then reuses it, so each setMap
 * call replaces the previous map.
 */
package com.calvevia.sdk.customer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CustomerData
{
    private static CustomerData customerData;
    private TreeMap<String,String> treeMap;

    public static CustomerData getInstance()
    {
        if(customerData == null)
        {
            customerData = new CustomerData();
        }
        return  customerData;
    }

    public TreeMap<String, String> getMap() {
        return treeMap;
    }

    /**
     * All ten keys must be present, because URLEncoder.encode throws on a null value and encode
     * only catches UnsupportedEncodingException. If signing fails, the map is kept without a
     * "sign" entry.
     */
    public void setMap(HashMap<String, String> paramMap,String gameKey) {
        treeMap = new TreeMap<>(paramMap);

        // Keys are listed alphabetically, matching the TreeMap's ordering, and each value is
        // URL-encoded before signing. Any other keys in paramMap stay in the map but are not
        // covered by the signature.
        String params = "app_id=" + encode(paramMap.get("app_id")) +
                "&jobs_id=" + encode(paramMap.get("jobs_id")) +
                "&ouid=" + encode(paramMap.get("ouid")) +
                "&plat_id=" + encode(paramMap.get("plat_id")) +
                "&plat_name=" + encode(paramMap.get("plat_name")) +
                "&server_id=" + encode(paramMap.get("server_id")) +
                "&server_name=" + encode(paramMap.get("server_name")) +
                "&timestamp=" + encode(paramMap.get("timestamp")) +
                "&user_id=" + encode(paramMap.get("user_id")) +
                "&user_name=" + encode(paramMap.get("user_name"));

        String key = gameKey;
        try {
            String sign = HMACSHA256(params, key);
            this.treeMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String HMACSHA256(String data, String key) throws Exception {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = null;
        secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] array = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        byte[] bytes = array;
        int length = array.length;

        for (int index = 0; index < length; ++index) {
            byte item = bytes[index];
            // OR-ing with 256 forces a three-digit hex string, so the substring keeps a leading
            // zero. Byte 0x0A gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff",
            // then "ff". The 32 bytes yield 64 uppercase characters.
            sb.append(Integer.toHexString(item & 255 | 256).substring(1, 3));
        }

        return sb.toString().toUpperCase();
    }

    private String encode(String string) {
        String str = "";
        try {
            str = URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }


}
