/*
 * Strips null and zero-length text values from a map in place, descending into nested maps;
 * removeEmpty walks the entries and isEmpty decides which values are dropped.
 */
package com.sq.api.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapUtil {

    public static void removeEmpty(Map<?, ?> map) {
        try {
            Set<?> entrySet = map.entrySet();
            Iterator<?> it = entrySet.iterator();
            Map.Entry<?, ?> entry = null;
            Object value = null;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                value = entry.getValue();
                if (isEmpty(value)) {
                    it.remove();
                }
                // Nested maps are cleaned, but a nested map left with no entries is kept, because
                // isEmpty only treats null and zero-length text as empty.
                if (value instanceof Map) {
                    removeEmpty((Map<?, ?> )value);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unmodifiable map rejecting remove, is printed and ends the
            // walk, keeping the removals already made.
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return TextUtils.isEmpty(obj.toString());
        }
        return false;
    }
}
