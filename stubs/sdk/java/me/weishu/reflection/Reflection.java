package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for FreeReflection's unseal (obfuscated {@code xq_d}): off a device no hidden-API restriction applies.
 */
public final class Reflection {
    private Reflection() {}

    public static boolean xq_d(Context context) {
        return true;
    }
}
