package com.cylara.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files into a zip archive, one entry each. */
public final class Zipper {
    public boolean zip(File[] sources, File dest) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[64 * 1024];
            for (File source : sources) {
                FileInputStream in = new FileInputStream(source);
                try {
                    out.putNextEntry(new ZipEntry(source.getName()));
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    out.closeEntry();
                } finally {
                    FileHelper.safeClose(in);
                }
            }
            return true;
        } catch (Exception e) {
            Log.error("Zipper", e.toString());
            return false;
        } finally {
            FileHelper.safeClose(out);
        }
    }

    public boolean zip(File source, File dest) {
        FileInputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new ZipOutputStream(new FileOutputStream(dest));
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.closeEntry();
            return true;
        } catch (Exception e) {
            Log.error("Zipper", e.toString());
            return false;
        } finally {
            FileHelper.safeClose(in);
            FileHelper.safeClose(out);
        }
    }
}
