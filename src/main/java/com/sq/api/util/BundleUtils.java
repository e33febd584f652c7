/*
 * Converts an Android Bundle into an insertion-ordered map, turning nested Bundles into nested
 * maps, and can serialize that map to JSON through JsonUtil; a null Bundle yields a null map.
 */
package com.sq.api.util;

import android.os.Bundle;

import com.sq.api.core.util.JsonUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BundleUtils {

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        Set<String> bundleKeys = bundle.keySet();
        Iterator<String> it = bundleKeys.iterator();
        String key;
        Object value;
        while (it.hasNext()) {
            key = it.next();
            value = bundle.get(key);
            // Recursing here means a Bundle nested two levels deep becomes a map inside a map, so
            // the JSON shows nested objects.
            if (value instanceof Bundle) {
                map.put(key, bundleToMap((Bundle) value));
            } else {
                map.put(key, value);
            }
        }
        // The map goes through MapUtil.removeEmpty before being returned, at every level of
        // nesting.
        MapUtil.removeEmpty(map);
        return map;
    }

    /**
     * Same result as bundleToJson.
     */
    public static String toJsonString(Bundle bundle) {
        return bundleToJson(bundle);
    }

    public static String bundleToJson(Bundle bundle) {
        return JsonUtil.toJson(bundleToMap(bundle));
    }
}
