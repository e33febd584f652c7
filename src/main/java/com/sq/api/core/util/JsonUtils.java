package com.sq.api.core.util;

import java.lang.reflect.Type;

/**
 * The names the cloud phone requests use for {@link JsonUtil}.
 */
public final class JsonUtils {

    public static <T> T fromJson(String json, Type type) {
        return JsonUtil.fromJson(json, type);
    }

    public static Type parameterize(Type base, Type... realTypeParameters) {
        return JsonUtil.parameterized(base, realTypeParameters);
    }
}
