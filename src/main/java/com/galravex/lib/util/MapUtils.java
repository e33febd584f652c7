package com.galravex.lib.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Map 工具 */
public class MapUtils {

    /** 深拷贝：嵌套的 Map、List 一并复制，原数据不受后续修改影响 */
    public static Map<String, Object> deepCloneMap(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        if (map == null) {
            return copy;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), cloneValue(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object cloneValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), cloneValue(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(cloneValue(item));
            }
            return copy;
        }
        return value;
    }
}
