package com.cylara.acsdk.helper;

import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.Zipper;

import java.io.File;

/** The engine's newest log file ({@code <root>/log}) zipped for upload, or null without one. */
public final class StreamSdkE {
    private StreamSdkE() {
    }

    public static File StreamSdkQ() {
        File[] logs = new File(AcsConfig.getRootPath(), "log").listFiles((dir, name) -> name.endsWith(".txt"));
        if (logs == null || logs.length == 0) {
            return null;
        }
        File newest = logs[0];
        for (File log : logs) {
            if (log.lastModified() > newest.lastModified()) {
                newest = log;
            }
        }
        File zip = new File(newest.getParentFile(), newest.getName().replace(".txt", ".zip"));
        return new Zipper().zip(newest, zip) ? zip : null;
    }
}
