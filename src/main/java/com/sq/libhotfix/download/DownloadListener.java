/*
 * Callbacks for download events. DownloadNotifier delivers start, progress as a whole percent,
 * success or completion, and finish carrying the success flag.
 */
package com.sq.libhotfix.download;

public interface DownloadListener {
    void onDownloadComplete(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, Throwable error);

    void onFinish(DownloadTask downloadTask, boolean success);

    void onProgress(DownloadTask downloadTask, int progress);

    void onStart(DownloadTask downloadTask);

    void onSuccess(DownloadTask downloadTask);
}
