package com.example.engine;

import android.content.Context;

import com.cylara.acsdk.adapter.JniNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Stand-in for libacsdk-framework's JniNative natives: init records the workspace, version answers. */
@Implements(JniNative.class)
public class ShadowJniNative {
    @Implementation
    protected static void nativeInit(String root, String cache) {
        Engine.config.put(Engine.key(0, "rootpath"), root);
        Engine.config.put(Engine.key(0, "cachepath"), cache);
        Engine.initialized = true;
    }

    @Implementation
    protected static void nativeDeinit() {
        Engine.initialized = false;
    }

    @Implementation
    protected static String getVersion() {
        return "acsdk stand-in 1.0";
    }

    @Implementation
    protected static String getBuildInfo() {
        return "java stand-in";
    }

    @Implementation
    protected static void setupLog(Context context, File dir) {
    }
}
