package com.sq.base.pub;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The names the patch upgrade check uses for {@link GsonUtil}.
 */
public final class JsonUtil {

    public static final Gson gson = GsonUtil.gson;

    public static Type getType(Type raw, Type... args) {
        return GsonUtil.parameterized(raw, args);
    }
}
