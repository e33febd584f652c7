package com.example.engine;

import com.cylara.acsdk.core.AcsCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's codec naming behind AcsCore. */
@Implements(AcsCore.class)
public class ShadowAcsCore {
    @Implementation
    protected static String nativeCodecString(int codec) {
        switch (codec) {
            case 31: return "h264";
            case 32: return "hevc";
            case 61: return "aac";
            case 62: return "opus";
            default: return "codec" + codec;
        }
    }
}
