package com.cylara.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Ids, keys and digests of the file transfer (LFTS). */
public final class CodecUtils {
    /** Asked as a digest goes on; {@code false} stops it. */
    public interface ProgressListener {
        boolean onProgress(long completed, long total);
    }

    private CodecUtils() {
    }

    /** The md5 of the text, in hex. */
    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The bytes of a text made by {@link #encode(byte[])}, or null. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return null;
        }
    }

    /** The md5 of the file in hex, or null if it can't be read or the listener stops it. */
    public static String fileMd5(File file, ProgressListener listener) {
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[64 * 1024];
            long done = 0, total = file.length();
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
                done += n;
                if (listener != null && !listener.onProgress(done, total)) return null;
            }
            return hex(md.digest());
        } catch (Exception e) {
            Log.error("CodecUtils", e.toString());
            return null;
        } finally {
            FileHelper.safeClose(in);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
