/*
 * Static reflection helpers for JSON mapping: capitalizing a name's first character, reducing a
 * reflective Type to a raw Class, pairing a parameterized type's declared type variables with its
 * actual arguments, and testing for primitives, String and boxed wrappers. getGenericType calls
 * getClazz to find the raw class whose type parameters line up by position with the actual
 * arguments. Both type methods unwrap generic arrays recursively.
 */
package com.mitenia.json;

import com.mitenia.HttpUtil;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

class JsonObjectUtil {

    /**
     * 将字符串首字母转为大写
     *
     * @param fieldName 为null或空串时原样返回
     * @return 首字母大写的字符串
     */
    protected static String captureName(String fieldName) {
        if (HttpUtil.isEmpty(fieldName))
            return fieldName;

        char[] chars = fieldName.toCharArray();

        // Indexing is only reached after the empty check above returns early, so for example
        // "name" becomes "Name".
        chars[0] = Character.toUpperCase(chars[0]);

        return String.valueOf(chars);
    }

    /**
     * 根据泛型的类型获取到对应的Class
     *
     * @param type 类型
     * @return Class
     */
    protected static Class<?> getClazz(Type type) {

        if (type instanceof Class) {

            return (Class<?>) type;

        } else if (type instanceof GenericArrayType) {

            type = ((GenericArrayType) type).getGenericComponentType();

            // A zero-length array is built only to get its class, so List<String>[] yields
            // List[].class through the raw component.
            return Array.newInstance(getClazz(type), 0).getClass();

        } else if (type instanceof ParameterizedType) {

            return getClazz(((ParameterizedType) type).getRawType());

        } else {

            // Type variables, wildcards and any other Type fall back to Class.class rather than to
            // their bounds.
            return Class.class;
        }
    }

    /**
     * 获取到泛型的具体信息
     *
     * @param type 类型 为null时返回null
     * @return 获取成功返回Map<String,Type>
     */
    protected static Map<String, Type> getGenericType(Type type) {

        if (type == null) {

            return null;
        }

        Type[] t = null;

        TypeVariable<?>[] tv = null;

        if (type instanceof ParameterizedType) {

            ParameterizedType pt = (ParameterizedType) type;

            t = pt.getActualTypeArguments();

            // For Map<String, Integer> the raw class Map declares K and V, which pair with String
            // and Integer.
            tv = getClazz(pt).getTypeParameters();

        } else if (type instanceof GenericArrayType) {

            return getGenericType(((GenericArrayType) type).getGenericComponentType());
        }

        Map<String, Type> map = null;

        // Positional pairing needs equal lengths; plain Classes and mismatched counts return null,
        // not an empty map.
        if (t != null && tv != null && t.length == tv.length) {

            map = new HashMap<>();

            int tlen = t.length;

            for (int i = 0; i < tlen; i++) {

                // Keys are the variable's toString() text, such as "K".
                map.put(tv[i].toString(), t[i]);
            }
        }

        return map;
    }

    protected static boolean isBaseType(Class<?> clazz) {

        if (clazz != null) {

            // String and the wrapper classes are final, so these checks only match the exact
            // class; Number or Object give false.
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

        return false;
    }

}
