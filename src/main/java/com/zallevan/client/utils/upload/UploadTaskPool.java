package com.zallevan.client.utils.upload;

/** Ends the uploads' worker thread and channels ({@link UploadManager#release()}). */
public final class UploadTaskPool {
    private UploadTaskPool() {
    }

    public static void shutdown() {
        UploadManager.release();
    }
}
