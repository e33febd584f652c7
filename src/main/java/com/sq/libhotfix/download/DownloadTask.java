/*
 * One download request. It extends DownloadInfo with connection settings, retry bookkeeping,
 * outcome flags and an optional per-task listener, which DownloadNotifier calls after its shared
 * listeners.
 */
package com.sq.libhotfix.download;

import java.net.Proxy;
import java.util.Map;

public class DownloadTask extends DownloadInfo {
    public int connectTimeout = 30000;
    public int readTimeout = 30000;

    public int retryCount;
    public boolean retrying;
    public boolean success;
    public boolean stopped;
    public boolean cancelled;
    public Throwable error;
    public DownloadListener listener;
    public Map<String, String> headers;
    public Proxy proxy;
    public boolean resumeSupported;
    public long resumeOffset;
    // 本地已有记录且 MD5 一致，未实际下载
    public boolean fastDownload;
    // 重试间隔（毫秒），<= 0 时立即重试
    public long retryInterval;
    // 是否校验 https 证书
    public boolean verifySsl;
    // 下载完成后是否校验 targetFileMd5
    public boolean checkFileMd5;

    public DownloadTask(String downloadTag, String url, String targetFilePath, DownloadListener listener) {
        super();
        this.downloadTag = downloadTag;
        this.url = url;
        this.targetFilePath = targetFilePath;
        this.listener = listener;
        // A new task starts in NONE. createTime and updateTime are stamped from the same clock
        // reading, so they stay equal until updateTime changes.
        this.status = DownloadStatus.NONE;
        new DownloadTaskDelegate(this);
        createTime = System.currentTimeMillis();
        updateTime = createTime;
    }

    /**
     * Sets the flag and returns the value passed, so a call can sit inside a condition.
     */
    public static boolean setStopped(DownloadTask downloadTask, boolean stopped) {
        downloadTask.stopped = stopped;
        return stopped;
    }
}
