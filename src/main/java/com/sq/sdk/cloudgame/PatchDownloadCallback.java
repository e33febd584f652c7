/*
 * Collects timing and outcome data for one patch download-and-unzip task into a caller-supplied
 * Bundle, with event names as keys and System.currentTimeMillis() values as timestamps. The
 * download and unzip callbacks only write into the bundle. onTaskEnd is the one point that hands
 * the accumulated bundle and tag to SdkPatchUpgradeHelper.traceLogDelayed. Every callback writes
 * into the same Bundle, so reusing an instance for a second task overwrites the first task's keys.
 */
package com.sq.sdk.cloudgame;

import android.os.Bundle;
import android.text.TextUtils;

import com.sq.libhotfix.PatchDownloader;
import com.sq.libhotfix.download.DownloadTask;
import com.sq.libhotfix.download.DownloadTaskSerializer;
import com.sq.libhotfix.download.exception.DownloadException;

import java.io.File;

import org.json.JSONObject;

/**
 * 下载和解压监听
 * 
 */
public final class PatchDownloadCallback implements PatchDownloader.Listener {
    /**
     * 统计数据
     */
    public final Bundle bundle;
    /**
     * 统计标签
     */
    public final String tag;

    /**
     * 统计
     * 
     * @param bundle 统计消息的bundle
     * @param tag 统计的Tag
     */
    public PatchDownloadCallback(Bundle bundle, String tag) {
        // The bundle is kept by reference, so entries written by the callbacks are visible to
        // whoever created it.
        this.bundle = bundle;
        this.tag = tag;
    }

    /**
     * 任务开始
     * 
     * @param task PatchDownloader.Task
     */
    @Override
    public void onTaskStart(PatchDownloader.Task task) {
        bundle.putLong("onTaskStart", System.currentTimeMillis());
    }

    @Override
    public void onTaskEnd(PatchDownloader.Task task) {
        bundle.putLong("onTaskEnd", System.currentTimeMillis());
        // Handed over at task end, so the report carries whatever the download and unzip callbacks
        // wrote before this point, plus the onTaskEnd time just added.
        SdkPatchUpgradeHelper.traceLogDelayed(bundle, "patch download and unzip " + "onTaskEnd",
                tag);
    }

    /**
     * 下载开始
     * 
     * @param task PatchDownloader.Task
     * @param downloadTask DownloadTask
     */
    @Override
    public void onDownloadStart(PatchDownloader.Task task, DownloadTask downloadTask) {
        bundle.putLong("onDownloadStart", System.currentTimeMillis());
    }

    /**
     * 下载进度
     * 
     * @param task PatchDownloader.Task
     * @param downloadTask DownloadTask
     * @param percent int
     */
    @Override
    public void onDownloadProgress(PatchDownloader.Task task, DownloadTask downloadTask, int percent) {
        // just ignore
    }

    /**
     * 下载出错
     * 
     * @param task PatchDownloader.Task
     * @param downloadTask DownloadTask
     * @param e Throwable
     */
    @Override
    public void onDownloadError(PatchDownloader.Task task, DownloadTask downloadTask, Throwable e) {
        // do nothing
    }

    /**
     * 下载结束
     *
     * @param task PatchDownloader.Task
     * @param downloadTask DownloadTask
     * @param success boolean
     */
    @Override
    public void onDownloadFinish(PatchDownloader.Task task, DownloadTask downloadTask, boolean success) {
        // Any exception, for example from serialization, is printed and swallowed. Keys put before
        // the failing statement stay in the bundle, and the later ones, including
        // onDownloadFinish, are missing.
        try {
            JSONObject jsonObject = DownloadTaskSerializer.toJson(downloadTask);
            bundle.putString("downloadTask", jsonObject.toString());
            bundle.putBoolean("fastDownload", downloadTask.fastDownload);
            // Error details come from the task itself at finish time, because onDownloadError
            // records nothing.
            Throwable e = downloadTask.error;
            if (e != null) {
                bundle.putString("downloadError", e.toString());
                // A numeric code is added only for DownloadException; other throwables leave just
                // their toString text.
                if (e instanceof DownloadException) {
                    int code = ((DownloadException) e).getCode();
                    bundle.putInt("code", code);
                }
            }
            bundle.putFloat("downloadProgress", downloadTask.getProgress());
            // Stored as the string "true" or "false", not as a boolean like fastDownload.
            bundle.putString("downloadSuccess", String.valueOf(success));
            bundle.putLong("onDownloadFinish", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压开始
     * 
     * @param task PatchDownloader.Task
     * @param srcFile String
     * @param destDir String
     */
    @Override
    public void onUnzipStart(PatchDownloader.Task task, String srcFile, String destDir) {
        bundle.putString("zipFilePath", srcFile);
        bundle.putString("unzipDirPath", destDir);
        bundle.putLong("onUnZipStart", System.currentTimeMillis());
    }

    /**
     * 解压结束
     * 
     * @param task PatchDownloader.Task
     * @param srcFile String
     * @param destDir String
     * @param e Throwable
     */
    @Override
    public void onUnzipFinish(PatchDownloader.Task task, String srcFile, String destDir, Throwable e) {
        // A null throwable means the unzip succeeded.
        bundle.putBoolean("unzipSuccess", e == null);
        if (e != null) {
            bundle.putString("unZipError", e.toString());
        }
        // Counts only the direct entries of destDir, files and subfolders alike, so a directory
        // holding 3 files and 1 folder gives 4. An empty path, or a path where list() returns null
        // because it is missing or not a directory, gives 0.
        int unzipFileCount = 0;
        if (!TextUtils.isEmpty(destDir)) {
            File file = new File(destDir);
            String[] files = file.list();
            unzipFileCount = files == null ? 0 : files.length;
        }
        bundle.putInt("unzipFileCount", unzipFileCount);
        bundle.putLong("onUnzipFinish", System.currentTimeMillis());
    }

}
