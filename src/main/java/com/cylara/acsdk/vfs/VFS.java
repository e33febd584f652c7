package com.cylara.acsdk.vfs;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * This class is responsible for creating the VFS instance and providing basic management.
 *
 * e.g. How to use the VFS instance:
 * 1. Obtain an instance of the VFS with the base package.
 *    VFS vfs = VFS.obtain(context);
 *    VFS vfs = new VFS(context, vfsDat);
 *
 * 2. Pick an asset. This returns the file picked from the packed data, or null.
 *    File f = vfs.pick("abc.txt");
 *
 * 3. Pick some assets. This unpacks them to the vfs cache directory and copies them to the output directory.
 *    vfs.pick(inputFiles, outputDir);
 *
 * 4. Enable the log if needed, please disable the log in the release time.
 *    vfs.enableLog(true);
 *
 * 5. Clear the cache directory and the pointer.
 *    vfs.clear();
 *
 * 6. Load some native libraries from the packed data.
 *    vfs.load(libDepends);
 */
public final class VFS {
    /**
     * The VFS information.
     */
    public static String CACHE_DIR_NAME = decode(new byte[]{});
    public static String VFS_DAT = decode(new byte[]{});

    //Native methods.
    public native static boolean nativeClear(String vfsDat, boolean logEnable);
    public native static boolean nativeLoadLibs(String vfsDat, String[] fns, boolean logEnable);
    public native static String nativePick(String vfsDat, String fn, boolean logEnable);
    public native static boolean nativeUnpack(String vfsDat, boolean logEnable);

    //Basic information.
    public final File cacheDir;
    public boolean logEnable;
    public File packedFile;

    public VFS(Context context, File f) {
        this(context);

        // Copy the data file to the cache directory.
        copyFile(f, cacheDir);
        File dstFile = new File(cacheDir, f.getName());
        this.packedFile = dstFile.exists() ? dstFile : null;
    }

    /**
     * Constructor to init the VFS cache directory.
     *
     * @param context The application context.
     */
    public VFS(Context context) {
        //Init basic info.
        cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        cacheDir.mkdirs();
    }

    public static VFS obtain(Context context) {
        String abi = Build.CPU_ABI;
        return new VFS(context, abi, VFS_DAT);
    }

    public VFS(Context context, String abi, String fn) {
        this(context);

        // Copy the data file to the cache directory.
        if (TextUtils.isEmpty(abi)) {
            copyAsset(context, fn, cacheDir);
        } else {
            String path = abi + "/" + fn;
            copyAsset(context, path, cacheDir);
        }

        File dstFile = new File(cacheDir, fn);
        this.packedFile = dstFile.exists() ? dstFile : null;
    }

    public void clear() {
        // Clear the file pointer.
        if (packedFile != null) {
            nativeClear(packedFile.getPath(), logEnable);
            packedFile = null;
        }

        // Delete the cache directory.
        cacheDir.delete();
    }

    public void enableLog(boolean enable) {
        logEnable = enable;
    }

    public void load(String[] fns) {
        if (packedFile != null) {
            nativeLoadLibs(packedFile.getPath(), fns, logEnable);
        }
    }

    public File pick(String fn) {
        String fext = packedFile != null ? nativePick(packedFile.getPath(), fn, logEnable) : null;
        return (!TextUtils.isEmpty(fext)) ? new File(fext) : null;
    }

    public void pick(String[] fns, File outDir) {
        if (packedFile != null) {
            nativeUnpack(packedFile.getPath(), logEnable);
            for (String fn: fns) {
                File inFile = new File(cacheDir, fn);
                copyFile(inFile, outDir);
            }
        }
    }

    public static String decode(byte[] data) {
        int idx = 0;
        while (idx < data.length) {
            data[idx] += (idx & 1) == 1 ? 32 : 24;
            ++idx;
        }

        return new String(data);
    }

    /**
     * Closes the given object, ignoring {@code null} and printing any IOException.
     *
     * @param c the closeable object
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the asset named assetName from the apk into the given directory.
     *
     * @param context   the context
     * @param assetName the asset name
     * @param dir       the dir
     * @return TRUE for success,otherwise FALSE.
     */
    public static boolean copyAsset(Context context, String assetName, File dir) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        OutputStream os = null;

        try {
            is = am.open(assetName);

            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }

            File outputFile = new File(dir, new File(assetName).getName());
            os = new FileOutputStream(outputFile);

            byte[] data = new byte[256 * 1024];
            int byteRead;
            while ((byteRead = is.read(data)) > 0) {
                os.write(data, 0, byteRead);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        return false;
    }

    /**
     * Copies a file.
     *
     * @param inFile   the in file
     * @param outDir   the out dir
     * @return boolean.
     */
    public static boolean copyFile(File inFile, File outDir) {
        if (!inFile.isDirectory() && inFile.exists()) {
            FileChannel in = null;
            FileChannel out = null;

            try {
                if (!outDir.exists() && !outDir.mkdirs()) {
                    return false;
                }

                File dstFile = new File(outDir, inFile.getName());

                FileInputStream fileInputStream = new FileInputStream(inFile);
                in = fileInputStream.getChannel();

                FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
                out = fileOutputStream.getChannel();

                out.transferFrom(in, 0, in.size());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }

        return false;
    }
}
