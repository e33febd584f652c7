package com.example.engine;

import com.sq.libhotfix.SUnionSdkEE;
import org.robolectric.annotation.Implements;

/**
 * Native-engine stand-in for the hot-fix loader's library loads: shadowing SUnionSdkEE has Robolectric instrument it,
 * which turns its System.loadLibrary calls (the SDK's own engine libraries, e.g. "vfs") into no-ops. A patch .so
 * loaded by path (System.load) is not intercepted and fails as on a device without that file.
 */
@Implements(SUnionSdkEE.class)
public class ShadowHotFixLoader {
}
