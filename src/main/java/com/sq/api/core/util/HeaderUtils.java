package com.sq.api.core.util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Headers looked up whatever the case of their names.
 */
public class HeaderUtils {
    /** A copy of the headers with lower-case names. */
    public static Map<String, List<String>> caseInsensitive(Map<String, List<String>> headers) {
        Map<String, List<String>> map = new HashMap<>();
        if (headers == null) {
            return map;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                map.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
        }
        return map;
    }
}
