package com.example.engine;

import com.cylara.acsdk.core.AcsConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's config store behind AcsConfig (and AcsConfigEx, which inherits its statics). */
@Implements(AcsConfig.class)
public class ShadowAcsConfig {
    @Implementation
    protected static String nativeGetInfo(String key) {
        return Engine.info.get(key);
    }

    @Implementation
    protected static void nativePutInfo(String key, String val) {
        if (val == null) {
            Engine.info.remove(key);
        } else {
            Engine.info.put(key, val);
        }
    }

    @Implementation
    protected static int nativeReadInt(int section, String key) {
        Object v = Engine.config.get(Engine.key(section, key));
        return v instanceof Integer ? (Integer) v : 0;
    }

    @Implementation
    protected static String nativeReadString(int section, String key) {
        Object v = Engine.config.get(Engine.key(section, key));
        return v == null ? "" : v.toString();
    }

    @Implementation
    protected static void nativeWriteInt(int section, String key, int val) {
        Engine.config.put(Engine.key(section, key), val);
    }

    @Implementation
    protected static void nativeWriteString(int section, String key, String val) {
        if (val != null) {
            Engine.config.put(Engine.key(section, key), val);
        }
    }
}
