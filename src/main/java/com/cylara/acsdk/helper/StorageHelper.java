package com.cylara.acsdk.helper;

import java.io.File;

/** Lays out the engine's workspace: log, config and cache folders under its root. */
public final class StorageHelper {
    public static final String[] FOLDERS = {"log", "config", "cache"};

    private StorageHelper() {
    }

    public static void prepareDefault(File root) {
        prepare(root, false);
    }

    /** {@code test}: a test workspace starts empty. */
    public static void prepare(File root, boolean test) {
        for (String name : FOLDERS) {
            File dir = new File(root, name);
            if (test) {
                clear(dir);
            }
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clear(f);
                }
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }
}
