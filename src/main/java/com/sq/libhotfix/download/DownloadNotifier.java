/*
 * Sends download events first to a shared list of listeners and then to the task's own listener,
 * updating the task's status on completion or finish. Each notify method walks the list with an
 * iterator and drops null entries as it goes, so the list shrinks instead of failing on them.
 * notifyFinish also removes the task from DownloadManager's task map by its tag. runOnMainThread
 * lets callers move work onto the Android main thread.
 */
package com.sq.libhotfix.download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadNotifier {

    public List<DownloadListener> listeners = new ArrayList<>();

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        // Off the main thread, the runnable is posted through the manager's Handler. That Handler
        // is created on first use and bound to the main Looper, so the runnable runs later rather
        // than before this method returns.
        DownloadManager manager = DownloadManager.getInstance();
        if (manager.mainHandler == null) {
            manager.mainHandler = new Handler(Looper.getMainLooper());
        }
        manager.mainHandler.post(runnable);
    }

    public void notifyStart(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        Iterator<DownloadListener> listnerIter = listeners.iterator();
        while (listnerIter.hasNext()) {
            DownloadListener listener = listnerIter.next();
            if (listener == null) {
                listnerIter.remove();
            } else {
                listener.onStart(downloadTask);
            }
        }
        if (downloadTask.listener != null) {
            downloadTask.listener.onStart(downloadTask);
        }
    }
    public void notifyFinish(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        // The status is set before any callback, so listeners already see FINISH.
        downloadTask.status = DownloadStatus.FINISH;

        Iterator<DownloadListener> listnerIter = listeners.iterator();
        while (listnerIter.hasNext()) {
            DownloadListener listener = listnerIter.next();
            if (listener == null) {
                listnerIter.remove();
            } else {
                listener.onFinish(downloadTask, downloadTask.success);
            }
        }
        if (downloadTask.listener != null) {
            downloadTask.listener.onFinish(downloadTask, downloadTask.success);
        }

        // REMOVE TASK FROM TASKMAP

        DownloadManager manager = DownloadManager.getInstance();
        try {
            // Removal comes after all callbacks, so they run while the task is still in the
            // manager's map.
            manager.tasks.remove(downloadTask.downloadTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void notifyDownloadComplete(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        downloadTask.status = DownloadStatus.FINISH;

        Iterator<DownloadListener> listnerIter = listeners.iterator();
        while (listnerIter.hasNext()) {
            DownloadListener listener = listnerIter.next();
            if (listener == null) {
                listnerIter.remove();
            } else {
                // Shared listeners receive onSuccess here, while the task's own listener receives
                // onDownloadComplete for the same event.
                listener.onSuccess(downloadTask);
            }
        }

        if (downloadTask.listener != null) {
            downloadTask.listener.onDownloadComplete(downloadTask);
        }

    }


    public void notifyProgress(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        float elapsedTimeTemp = (downloadTask.getProgress() * 100.0f);
        // The cast truncates: a ratio of 0.999 gives 99.9 and reports 99, so 100 is reported only
        // once currentSize reaches totalSize.
        int progress = (int) elapsedTimeTemp;

        Iterator<DownloadListener> listnerIter = listeners.iterator();
        while (listnerIter.hasNext()) {
            DownloadListener listener = listnerIter.next();
            if (listener == null) {
                listnerIter.remove();
            } else {
                listener.onProgress(downloadTask, progress);
            }
        }
        if (downloadTask.listener != null) {
            downloadTask.listener.onProgress(downloadTask, progress);
        }
    }

}
