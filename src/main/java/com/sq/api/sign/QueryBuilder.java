/*
 * Flattens request parameters into a sorted, URL-encoded string of values. collect walks the input
 * recursively: JSONObject values and JSONArray elements are expanded in place, a Map or List is
 * first turned into JSON text by JsonUtil and then expanded the same way, and any other value adds
 * its String.valueOf text. Object keys are not recorded, only values. buildQuery then encodes,
 * sorts and joins the entries.
 */
package com.sq.api.sign;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sq.api.core.util.JsonUtil;

/**
 * 请求参数构建器
 */
public class QueryBuilder {

    /**
     * 将参数值展开、编码、排序后以&拼接
     * @param input
     * POJO保存请求参数的容器：Map, List, JSONObject, JSONArray
     */
    public static String buildQuery(Object input) {
        ArrayList<String> list = new ArrayList<>();
        collect(list, input);

        final int size = list.size();
        String kvs[] = new String[size];
        for (int i = 0; i < list.size(); i++) {
            String kv = list.get(i);
            // Null entries become empty strings here and are skipped when joining.
            kvs[i] = kv != null ? Uri.encode(kv) : ""; // url encode
        }
        // Sorting runs on the encoded text, so values "b" and "a c" become "a%20c" and "b" and
        // join as "a%20c&b&"; each kept entry, including the last, is followed by '&'.
        Arrays.sort(kvs);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String s = kvs[i];
            if (!TextUtils.isEmpty(s)) {
                sb.append(s).append("&");
            }
        }
        if (sb.length()>0 && sb.charAt(sb.length() - 1) != '&') {
            sb.append("&");
        }
        return sb.toString();
    }

    /**
     * 将JSONObject的值展开为字符串，并保存到返回的列表中
     * @param input
     */
    public static List<String> toList(JSONObject input) {
        ArrayList<String> list = new ArrayList<>();
        if (input == null) return list;

        // Key iteration order does not affect the final string, since buildQuery sorts the
        // collected values afterwards.
        Iterator<String> it = input.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = input.opt(key);
            collect(list, value);
        }
        return list;
    }

    /**
     * 将JSONArray的元素展开为字符串，并保存到返回的列表中
     * @param input
     */
    public static List<String> toList(JSONArray input) {
        ArrayList<String> list = new ArrayList<>();
        if (input == null) return list;

        for (int i = 0; i < input.length(); i++) {
            Object value = input.opt(i);
            collect(list, value);
        }
        return list;
    }

    /**
     * 展开为字符串，并保存到容器中
     * @param list
     * @param value
     */
    public static void collect(List<String> list, Object value) {
        if (value == null) {
            list.add(null);
        } else {
            if (value instanceof JSONObject) {
                List<String> subList = toList((JSONObject) value);
                list.addAll(subList);
            } else if (value instanceof JSONArray) {
                List<String> subList = toList((JSONArray) value);
                list.addAll(subList);
            } else if (value instanceof Map) {
                // If serializing or parsing fails, the stack trace is printed and this Map adds no
                // entries.
                try {
                    String s = JsonUtil.toJson(value);
                    JSONObject jsonObject = new JSONObject(s);
                    List<String> subList = toList(jsonObject);
                    list.addAll(subList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (value instanceof List) {
                try {
                    String s = JsonUtil.toJson(value);
                    JSONArray jsonArray = new JSONArray(s);
                    List<String> subList = toList(jsonArray);
                    list.addAll(subList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Strings, numbers and booleans end here; JSON nulls held as JSONObject.NULL also
                // land here as text rather than as a null entry.
                list.add(String.valueOf(value));
            }
        }
    }
}
