package com.galravex.lib.network.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON 字符串转 Map：第一层的键值，嵌套的对象、数组保持 JSON（toString 即 JSON 文本） */
public class JsonUtils {

    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
