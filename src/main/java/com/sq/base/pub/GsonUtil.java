/*
 * Shares one Gson instance, and parameterized builds generic types, for example List.class with
 * Foo.class gives the Type for List<Foo>.
 */
package com.sq.base.pub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class GsonUtil {
    public static Gson gson = new Gson();
    public static Type parameterized(Type raw, Type... args) {
        return TypeToken.getParameterized(raw, args).getType();
    }
}
