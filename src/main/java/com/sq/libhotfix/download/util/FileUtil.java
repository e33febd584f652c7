package com.sq.libhotfix.download.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 复制时目标已存在的处理：返回 true 覆盖
     */
    public interface ReplaceListener {
        boolean onReplace(File fromFile, File toFile);
    }

    /**
     * 删除文件或目录（递归）
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 从 url 路径取文件名
     */
    public static String getFileName(String url) {
        try {
            String path = Uri.parse(url).getPath();
            if (path == null) {
                return null;
            }
            int index = path.lastIndexOf('/');
            return index >= 0 ? path.substring(index + 1) : path;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 递归复制目录；listener 为空时已存在的文件不覆盖
     */
    public static void copyDir(File from, File to, ReplaceListener listener) throws IOException {
        if (!from.exists()) {
            return;
        }
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyDir(child, new File(to, child.getName()), listener);
                }
            }
            return;
        }
        if (to.exists() && (listener == null || !listener.onReplace(from, to))) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
