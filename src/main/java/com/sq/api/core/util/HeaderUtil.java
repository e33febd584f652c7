package com.sq.api.core.util;

import java.util.List;
import java.util.Map;

/**
 * Headers as log lines.
 */
public class HeaderUtil {
    public static String format(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers == null) {
            return "";
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                sb.append(entry.getKey()).append(": ").append(value).append('\n');
            }
        }
        return sb.toString();
    }
}
