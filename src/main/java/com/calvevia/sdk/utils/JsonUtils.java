/*
 * Converts between org.json values and plain Java data: typed getters read a key either with a
 * caller-supplied default or by passing the JSONException on, and obj2Json turns Maps, Collections
 * and arrays into JSONObject or JSONArray trees. obj2Json calls itself on every value, element and
 * entry, so nesting of any depth is converted. isBaseType decides which objects obj2Json returns
 * as they are.
 */
package com.calvevia.sdk.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns the default both when the key is absent and when its value cannot be read as the
     * requested type, since org.json signals both with JSONException.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }


    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Unlike the defaulted overloads, these let the JSONException reach the caller.
     */
    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json.getBoolean(key);
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    /**
     * Primitive classes count as base types here, but obj2Json only passes runtime classes of
     * objects, which are never primitive.
     */
    protected static boolean isBaseType(Class<?> clazz) {
        return clazz.isPrimitive() ||
                String.class.isAssignableFrom(clazz) ||
                Integer.class.isAssignableFrom(clazz) ||
                Boolean.class.isAssignableFrom(clazz) ||
                Double.class.isAssignableFrom(clazz) ||
                Float.class.isAssignableFrom(clazz) ||
                Character.class.isAssignableFrom(clazz) ||
                Short.class.isAssignableFrom(clazz) ||
                Long.class.isAssignableFrom(clazz) ||
                Byte.class.isAssignableFrom(clazz);
    }


    public static Object obj2Json(Object obj) {

        if (obj == null)
            return null;

        if (obj instanceof JSONObject || obj instanceof JSONArray)
            return obj;

        // Only non-base objects, arrays included, enter the conversion branch; strings and boxed
        // numbers skip it.
        if (!isBaseType(obj.getClass()) || obj.getClass().isArray()) {
            try {
                if (obj instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) obj;
                    JSONObject json = new JSONObject();
                    for (Object key : map.keySet()) {
                        Object value = map.get(key);
                        // Keys become strings through String.valueOf, so Integer 1 and String "1"
                        // land on the same key and the entry visited later wins; a null converted
                        // value leaves no entry, as org.json put removes the key.
                        json.put(String.valueOf(key), obj2Json(value));
                    }
                    return json;
                }
                if (obj instanceof Collection) {
                    JSONArray array = new JSONArray();
                    for (Object item : (Collection<?>) obj) {
                        array.put(obj2Json(item));
                    }
                    return array;
                }
                if (obj.getClass().isArray()) {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        // Array.get boxes primitive elements, so an int array {1, 2} becomes the
                        // JSON array [1,2].
                        array.put(obj2Json(Array.get(obj, i)));
                    }
                    return array;
                }
                // Other objects, such as plain beans, come back unconverted.
                return obj;
            } catch (JSONException e) {
                // A JSONException from put discards the whole conversion and returns null.
                e.printStackTrace();
                return null;
            }
        }

        return obj;
    }

}
