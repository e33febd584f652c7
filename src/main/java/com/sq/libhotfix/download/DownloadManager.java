/*
 * Starts hotfix downloads keyed by tag. startDownload stores a task in a concurrent map under its
 * downloadTag and runs a DownloadTaskDelegate wrapping it on a cached thread pool, refusing any
 * task whose tag is already mapped. The map and pool belong to the lazily created shared instance.
 */
package com.sq.libhotfix.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static DownloadManager instance;
    /**
     * A tag present here blocks any later start with the same tag.
     */
    public ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    public DownloadNotifier notifier = new DownloadNotifier();
    public ExecutorService taskRunner = Executors.newCachedThreadPool();

    public Handler mainHandler;

    public DownloadManager() {
        // Bound to the main looper, so posts reach the UI thread even when the manager is created
        // on a worker thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadTask startDownload(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return null;
        }
        // Cleared so the returned task's error reflects only this attempt.
        downloadTask.error = null;
        // Uses the shared instance, not this, so a separately constructed manager still registers
        // tasks in the singleton's map.
        DownloadManager manager = getInstance();
        String tag = downloadTask.downloadTag;
        DownloadTask existingTask = manager.tasks.get(tag);
        if (existingTask == null) {
            try {
                manager.tasks.put(tag, downloadTask);
                manager.taskRunner.execute(new DownloadTaskDelegate(downloadTask));
            } catch (Throwable th) {
                // The tag was already mapped before execute threw, so that tag stays blocked.
                downloadTask.error = th;
                th.printStackTrace();
            }
        } else if (existingTask == downloadTask) {
            HotFixUtil.logError("SUnionSdkUU", "ignore start download, because downloadTask is already on memory, taskTag:" + downloadTask.downloadTag);
        } else {
            HotFixUtil.logError("SUnionSdkUU", "ignore start download, because this downloadTaskTag is exist:" + downloadTask.downloadTag);
        }
        // Returned whether started, ignored or failed; callers check error to tell a failure
        // apart.
        return downloadTask;
    }


}
