package com.cylara.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** File chores of the streaming engine. */
public final class FileHelper {
    private FileHelper() {
    }

    public static void safeClose(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.warn("FileHelper", e.toString());
            }
        }
    }

    /** Copies {@code src} into the directory {@code dir} (same file name). */
    public static boolean copyFile(File src, File dir) {
        return com.cylara.acsdk.vfs.VFS.copyFile(src, dir);
    }

    public static void writeJson(File file, JSONObject json) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            safeClose(out);
        }
    }
}
