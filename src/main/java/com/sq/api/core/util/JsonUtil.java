/*
 * Wraps two Gson instances, one that writes null fields and one that omits them, behind static
 * helpers for parsing and serializing. Any exception is logged and turned into a null result, so
 * callers must check for null. parameterized builds a generic Type to pass to fromJson.
 */
package com.sq.api.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class JsonUtil {

    public static Gson gsonSerializeNulls = createGson(true);
    public static final Gson gson = createGson(false);

    public static final Gson createGson(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        Gson gson = builder.create();
        return gson;
    }

    public static <T> T fromJson(String json, Type typeToken) {
        try {
            // Parsing uses the null-writing instance; serializeNulls only changes output, so
            // reading behaves the same with either instance.
            return gsonSerializeNulls.fromJson(json, typeToken);
        } catch (Exception e) {
            LogUtil.e(JsonUtil.class.getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * 默认序列化NULL值
     */
    public static String toJson(Object obj) {
        return toJson(obj, true);
    }

    public static String toJson(Object obj, boolean serializeNulls) {
        try {
            // The one-argument toJson passes true, so null fields appear as "key": null unless a
            // caller asks for false.
            Gson gsonUse = serializeNulls ? gsonSerializeNulls : gson;
            return gsonUse.toJson(obj);
        } catch (Exception e) {
            LogUtil.v(JsonUtil.class.getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * 制作一个泛型类型
     * @param base
     * 基类
     * @param realTypeParameters
     * 实际类型参数列表
     */
    public static Type parameterized(Type base, Type... realTypeParameters) {
        // For example, parameterized(List.class, Foo.class) yields the Type for List<Foo>, which
        // lets fromJson build typed elements instead of maps.
        return TypeToken.getParameterized(base, realTypeParameters).getType();
    }
}
