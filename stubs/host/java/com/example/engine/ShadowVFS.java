package com.example.engine;

import com.cylara.acsdk.vfs.VFS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for libvfs: the packed libraries "load" (the engine is this stand-in), nothing is picked. */
@Implements(VFS.class)
public class ShadowVFS {
    @Implementation
    protected static boolean nativeLoadLibs(String vfsDat, String[] fns, boolean logEnable) {
        return true;
    }

    @Implementation
    protected static boolean nativeClear(String vfsDat, boolean logEnable) {
        return true;
    }

    @Implementation
    protected static boolean nativeUnpack(String vfsDat, boolean logEnable) {
        return true;
    }
}
