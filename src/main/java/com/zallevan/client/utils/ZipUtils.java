package com.zallevan.client.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Zips files and unzips an archive (the backup restore's repacking). */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static void unzip(String zipPath, File targetDir) throws IOException {
        File root = targetDir.getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.equals(root) && !out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    /** Writes {@code files} (directories with their contents) at the archive's root. */
    public static void zip(String zipPath, File[] files) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File file : files == null ? new File[0] : files) {
                add(out, file, file.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (file.isDirectory() && children != null) {
            for (File child : children) {
                add(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
