package com.cylara.utils;

import java.io.File;
import java.security.MessageDigest;

/** A key that names a file's upload: hex MD5 of its path, size and modification time. */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getFileKey(File file) {
        try {
            String id = file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
