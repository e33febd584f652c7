package com.cylara.utils;

import com.cylara.acsdk.vfs.VFS;

/** Decodes the engine's obfuscated constant strings (the same shift as {@link VFS#decode}). */
public final class BytesDecoder {
    private BytesDecoder() {
    }

    public static String decode(byte[] data) {
        return VFS.decode(data.clone());
    }
}
