package com.cylara.https;

import com.cylara.utils.DeviceHelper;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query strings of the engine's requests. */
public final class QueryUtils {
    private QueryUtils() {
    }

    /** {@code k=v&...} of both maps (either may be null), the values url-encoded when {@code encode}. */
    public static String buildQuery(Map<String, String> queries, Map<String, String> common, boolean encode) {
        StringBuilder sb = new StringBuilder();
        append(sb, queries, encode);
        append(sb, common, encode);
        return sb.toString();
    }

    private static void append(StringBuilder sb, Map<String, String> map, boolean encode) {
        if (map == null) return;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (java.io.UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    /** What every post of the engine carries: the platform and the box id. */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", "android");
        params.put("boxid", DeviceHelper.getUid());
        return params;
    }
}
