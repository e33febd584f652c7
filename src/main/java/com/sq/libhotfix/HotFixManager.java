/*
 * Downloads a patch archive described by a LastFixBean, checks it against its MD5 and unpacks it
 * into files/sdkPatch, reporting each stage to a TaskCallback. startTask queues work on a shared
 * cached pool. The DownloadListener built by buildDownloadTask calls startUnzip on a successful
 * finish, and startUnzip queues the unzip on the pool again. Before unzipping, the current patch
 * directory is copied to a sibling "_tmp" backup, which is restored on failure and deleted on
 * success. Unzip-finish and end callbacks are posted through DownloadNotifier.runOnMainThread, and
 * the static HotFixUtil.context set in startTask is read by later steps.
 */
package com.sq.libhotfix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.sq.libhotfix.bean.GetPatchParam;
import com.sq.libhotfix.bean.LastFixBean;
import com.sq.libhotfix.download.DownloadListener;
import com.sq.libhotfix.download.DownloadManager;
import com.sq.libhotfix.download.DownloadNotifier;
import com.sq.libhotfix.download.DownloadTask;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.download.util.FileUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 热修复管理器
 */
public class HotFixManager {
    /**
     * One pool serves both the download-start job and the later unzip job. A cached pool creates
     * threads on demand and reuses idle ones.
     */
    public Executor executor = Executors.newCachedThreadPool();
    public static HotFixManager instance;

    /**
     * Creates the instance lazily. The method is synchronized so that concurrent first calls
     * cannot create two instances.
     */
    public static synchronized HotFixManager getInstance() {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    /**
     * File drops the trailing separator, so a files dir of /data/x/files yields
     * /data/x/files/sdkPatch.
     */
    public static File getPatchDir(Context context) {
        return new File(context.getFilesDir(), "/sdkPatch/");
    }

    public final void startTask(Context context, GetPatchParam param, TaskCallback callback) {
        try {
            DownloadManager.getInstance();
            // HotFixUtil.context is set only once, preferring the application context over, say,
            // an Activity. Later calls with a different context leave it unchanged.
            if (context != null && HotFixUtil.context == null) {
                if (context instanceof Application) {
                    HotFixUtil.context = context;
                } else {
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        HotFixUtil.context = context;
                    } else {
                        HotFixUtil.context = appContext;
                    }
                }
            }
            LastFixBean lastFixBean = param.getLastFixBean();
            // A missing LastFixBean ends the call with only a log line, and no callback fires, not
            // even onTaskStart or onTaskEnd.
            if (lastFixBean == null) {
                HotFixUtil.logError("cp-sqHotfix", "taskBean is null");
                return;
            }
            // buildDownloadTask fills taskState.downloadTask before onTaskStart, so the callback
            // already sees the task. An Exception thrown while building or starting the download
            // is stored in taskState.error and ends the task through notifyTaskEnd.
            executor.execute(() -> {
                PatchDownloader.Task taskState = new PatchDownloader.Task();
                Throwable th = null;
                try {
                    taskState.fixBean = lastFixBean;
                    DownloadTask downloadTask = buildDownloadTask(context, param, taskState, callback);
                    if (callback != null) {
                        callback.onTaskStart(taskState);
                    }
                    DownloadManager.getInstance().startDownload(downloadTask);
                } catch (Exception t) {
                    th = t;
                    th.printStackTrace();
                }
                if (th != null) {
                    taskState.error = th;
                    notifyTaskEnd(taskState, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final DownloadTask buildDownloadTask(Context context,
                                               GetPatchParam param,
                                               PatchDownloader.Task state,
                                               TaskCallback callback) {
        LastFixBean taskBean = state.fixBean;
        String url = taskBean.getPackageUrl();
        String md5 = taskBean.getPackageMd5();
        // The file name falls back in order: FileUtil.getFileName, then URLUtil.guessFileName,
        // then the package MD5.
        String fileName = FileUtil.getFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = URLUtil.guessFileName(url, "", "");
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = taskBean.getPackageMd5();
        }
        // The target folder is <cache>/patch_download, with the external cache preferred. The
        // result of mkdirs is ignored, and existence is checked again instead.
        File extCacheDir = context.getExternalCacheDir();
        File tmpPathFile = new File(extCacheDir, "patch_download");
        if (!tmpPathFile.exists()) {
            tmpPathFile.mkdirs();
        }
        // fall back to the internal cache dir if the external one can't be created
        if (!tmpPathFile.exists()) {
            File internalCacheDir = context.getCacheDir();
            tmpPathFile = new File(internalCacheDir, "patch_download");
            if (!tmpPathFile.exists()) {
                tmpPathFile.mkdirs();
            }
        }
        String localPath = new File(tmpPathFile, fileName).getAbsolutePath();
        int retryCount = param.getDownloadRetryCount();
        long retryInterval = param.getDownloadRetryInterval();
        // A negative retry interval is clamped, so -500 becomes 0. The retry count passes through
        // unchanged.
        if (retryInterval <= 0) {
            retryInterval = 0;
        }
        String md52 = taskBean.getPackageMd5();
        // Each event is forwarded with the same state object. Only onFinish moves the task
        // forward.
        DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onSuccess(DownloadTask downloadTask) {
                HotFixUtil.logDebug(new Object[]{"cp-sqHotfix", "onSuccess: " + downloadTask.url});
            }

            @Override
            public void onFinish(DownloadTask downloadTask, boolean success) {
                if (callback != null) {
                    callback.onDownloadFinish(state, downloadTask, success);
                }
                // On success the task continues into unzipping, and onTaskEnd comes later from
                // notifyUnzipFinish. On failure the download's error is copied into state and the
                // task ends now.
                if (success) {
                    //下载成功后解压
                    startUnzip(state, callback);
                } else {
                    state.error = downloadTask.error;
                    notifyTaskEnd(state, callback);
                }
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                if (callback != null) {
                    callback.onDownloadStart(state, downloadTask);
                }
            }

            // onError only forwards the error, and ending the task is left to onFinish.
            @Override
            public void onError(DownloadTask downloadTask, Throwable e) {
                if (callback != null) {
                    callback.onDownloadError(state, downloadTask, e);
                }
            }

            @Override
            public void onProgress(DownloadTask downloadTask, int progress) {
                if (callback != null) {
                    callback.onDownloadProgress(state, downloadTask, progress);
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask) {
                HotFixUtil.logDebug(new Object[]{"cp-sqHotfix", "onCancel: " + downloadTask.url});
            }
        };
        if (TextUtils.isEmpty(localPath)) {
            String fileName3 = URLUtil.guessFileName(url, "", "");
            File cacheDir = HotFixUtil.context.getExternalCacheDir();
            if (!cacheDir.exists()) {
                try {
                    cacheDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!cacheDir.exists()) {
                    cacheDir = HotFixUtil.context.getCacheDir();
                }
            }
            String localFolder = cacheDir.getAbsoluteFile() + "/download";
            localPath = new File(localFolder, fileName3).getAbsolutePath();
        }
        // The package MD5 is both the first constructor argument and targetFileMd5, with checking
        // turned on. Both timeouts are 30000 ms (30 s), resuming a partial file is allowed, and no
        // proxy or extra headers are set.
        DownloadTask task = new DownloadTask(md5,
                url, localPath, downloadListener);
        task.retryCount = retryCount;
        task.verifySsl = true;
        task.proxy = null;
        task.connectTimeout = 30000;
        task.readTimeout = 30000;
        task.headers = null;
        task.resumeSupported = true;
        task.targetFileMd5 = md52;
        task.checkFileMd5 = true;
        task.retryInterval = retryInterval;
        // Storing the task on state lets startUnzip read its targetFilePath later.
        state.downloadTask = task;
        return task;
    }

    /**
     * For /data/x/files/sdkPatch this gives /data/x/files/sdkPatch_tmp, a sibling directory, so
     * backing up the patch directory never copies it into itself.
     */
    public final File getPatchTmpDir() {
        return new File(getPatchDir(HotFixUtil.context).getAbsolutePath() + "_tmp");
    }

    /**
     * Requires state.downloadTask to have been set by buildDownloadTask. zipPath and unzipDir are
     * stored on state before queueing so that notifyUnzipFinish can report them.
     */
    public final void startUnzip(PatchDownloader.Task state,
                                 TaskCallback callback) {
        LastFixBean lastFixBean = state.fixBean;
        String zipPath = state.downloadTask.targetFilePath;
        String unzipDir = getPatchDir(HotFixUtil.context).getAbsolutePath();
        state.zipPath = zipPath;
        state.unzipDir = unzipDir;
        executor.execute(() -> unzipPatch(callback, state, zipPath, unzipDir));
    }

    /**
     * Runs on a pool thread in this order: onUnzipStart, back up to the tmp dir,
     * HotFixApi.clearUpdate, unzip, then either restore or delete the backup, then notify.
     */
    private void unzipPatch(TaskCallback callback,
                            PatchDownloader.Task state,
                            String zipPath,
                            String unzipDir) {
        Throwable error = null;
        try {
            if (callback != null) {
                // This callback runs on the pool thread, not the main thread. If it throws, the
                // exception is handled like an unzip failure, so the restore still runs.
                callback.onUnzipStart(state, zipPath, unzipDir);
            }
            try {
                //解压之前保存一份原来的版本
                File tmpPatchDir = getPatchTmpDir();
                //如果之前的补丁目录存在先删除
                FileUtil.deleteFile(tmpPatchDir);
                // A failed backup is only printed and the unzip goes ahead. A later restore would
                // then copy whatever the tmp dir holds.
                FileUtil.copyDir(getPatchDir(HotFixUtil.context), tmpPatchDir, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clearUpdate runs after the backup and before extraction, so whatever it removes has
            // already been copied aside.
            HotFixApi.clearUpdate();
            HotFixUtil.unzip(zipPath, unzipDir);
        } catch (Exception zipError) {
            error = zipError;
            HotFixUtil.logError(
                    "cp-sqHotfix", "executeUnZipPatchPkgTask: ", zipError);
        }
        //如果解压失败，恢复原来的版本
        if (error != null) {
            // The backup is copied back but not deleted on this path.
            restorePatchDir();
        } else {
            try {
                //解压成功后删除之前保存的版本的临时目录
                File tmpPatchDir = getPatchTmpDir();
                // Failing to delete the backup is only printed and does not turn the unzip into an
                // error.
                FileUtil.deleteFile(tmpPatchDir);
                HotFixUtil.logDebug(new Object[]{"cp-sqHotfix",
                        "cleanBackupPatchDir success: " + tmpPatchDir.getAbsolutePath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (error != null) {
            // Only an unzip-stage exception lands here. notifyUnzipFinish runs whether the unzip
            // succeeded or failed.
            state.error = error;
        }
        notifyUnzipFinish(state, callback);
    }

    public final void restorePatchDir() {
        try {
            //把解压前的版本复制回补丁目录
            FileUtil.copyDir(getPatchTmpDir(), getPatchDir(HotFixUtil.context), (fromFile, toFile) -> {
                HotFixUtil.logDebug(new Object[]{"cp-sqHotfix",
                        "restorePatchDir onReplace: " + fromFile.getAbsolutePath() + " -> " + toFile.getAbsolutePath()});
                return true;
            });
            HotFixUtil.logDebug(new Object[]{"cp-sqHotfix", "restorePatchDir success"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyUnzipFinish(PatchDownloader.Task state,
                                        TaskCallback callback) {
        // Both callbacks share one runnable, so onUnzipFinish always precedes onTaskEnd. A null
        // callback means nothing is posted to it.
        DownloadNotifier.runOnMainThread(() -> {
            if (callback != null) {
                callback.onUnzipFinish(state, state.zipPath, state.unzipDir, state.error);
                callback.onTaskEnd(state);
            }
        });
    }

    public final void notifyTaskEnd(PatchDownloader.Task state,
                                    TaskCallback callback) {
        // With a null callback the posted runnable does nothing.
        DownloadNotifier.runOnMainThread(() -> {
            if (callback != null) {
                callback.onTaskEnd(state);
            }
        });
    }

    /**
     * Logs each event under the "cp-sqHotfix" tag and then forwards it to the wrapped callback,
     * which may be null.
     */
    public static class LoggingTaskCallback implements TaskCallback {

        public TaskCallback callback;

        public LoggingTaskCallback(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskStart(PatchDownloader.Task state) {
            Log.d("cp-sqHotfix", "onTaskStart");
            if (callback != null) {
                callback.onTaskStart(state);
            }
        }

        @Override
        public void onDownloadStart(PatchDownloader.Task state, DownloadTask downloadTask) {
            HotFixUtil.logDebug("cp-sqHotfix", "onDownloadStart", downloadTask.url);
            if (callback != null) {
                callback.onDownloadStart(state, downloadTask);
            }
        }

        @Override
        public void onDownloadProgress(PatchDownloader.Task state, DownloadTask downloadTask, int progress) {
            if (callback != null) {
                callback.onDownloadProgress(state, downloadTask, progress);
            }
        }

        @Override
        public void onDownloadError(PatchDownloader.Task state, DownloadTask downloadTask, Throwable e) {
            HotFixUtil.logDebug("cp-sqHotfix", "onDownloadError", downloadTask.url, e.getMessage(), "isFastDownload:",
                    downloadTask.fastDownload);
            if (callback != null) {
                callback.onDownloadError(state, downloadTask, e);
            }
        }

        @Override
        public void onDownloadFinish(PatchDownloader.Task state, DownloadTask downloadTask, boolean success) {
            HotFixUtil.logDebug("cp-sqHotfix", "onDownloadFinish", downloadTask.url, success, "isFastDownload:",
                    downloadTask.fastDownload);
            if (callback != null) {
                callback.onDownloadFinish(state, downloadTask, success);
            }
        }

        @Override
        public void onUnzipStart(PatchDownloader.Task state, String zipPath, String unzipDir) {
            HotFixUtil.logDebug("cp-sqHotfix", "onUnzipStart", zipPath, unzipDir);
            if (callback != null) {
                callback.onUnzipStart(state, zipPath, unzipDir);
            }
        }

        @Override
        public void onUnzipFinish(PatchDownloader.Task state, String zipPath, String unzipDir, Throwable error) {
            // On success it logs the entries of unzipDir from File.list. On failure it logs both
            // paths and the error.
            if (error == null) {
                HotFixUtil.logDebug("cp-sqHotfix", "onUnzipFinish, sdk patch pkg unzip files：", !TextUtils.isEmpty(unzipDir) ? new File(unzipDir).list() : null);
            } else {
                HotFixUtil.logDebug("cp-sqHotfix", "onUnzipFinish", zipPath, unzipDir, error);
            }
            if (callback != null) {
                callback.onUnzipFinish(state, zipPath, unzipDir, error);
            }
        }

        @Override
        public void onTaskEnd(PatchDownloader.Task state) {
            HotFixUtil.logDebug(new Object[]{"cp-sqHotfix", "onTaskEnd end"});
            if (callback != null) {
                callback.onTaskEnd(state);
            }
        }
    }

    /**
     * 回调
     */
    public interface TaskCallback {

        /**
         * 开始任务
         */
        void onTaskStart(PatchDownloader.Task state);

        /**
         * 开始下载
         */
        void onDownloadStart(PatchDownloader.Task state, DownloadTask downloadTask);

        /**
         * 下载进度
         */
        void onDownloadProgress(PatchDownloader.Task state, DownloadTask downloadTask, int progress);

        /**
         * 下载错误
         */
        void onDownloadError(PatchDownloader.Task state, DownloadTask downloadTask, Throwable e);

        /**
         * 下载结束
         */
        void onDownloadFinish(PatchDownloader.Task state, DownloadTask downloadTask, boolean success);

        /**
         * 解压开始
         */
        void onUnzipStart(PatchDownloader.Task state, String zipPath, String unzipDir);

        /**
         * 解压结束
         */
        void onUnzipFinish(PatchDownloader.Task state, String zipPath, String unzipDir, Throwable error);

        /**
         * 结束
         */
        void onTaskEnd(PatchDownloader.Task state);
    }

    /**
     * Holds the same five values the flow keeps on PatchDownloader.Task: the source bean, the
     * built download task, the zip and unzip paths set by startUnzip, and the error that ended the
     * task.
     */
    public static class TaskState {

        public LastFixBean fixBean;
        public DownloadTask downloadTask;
        public String zipPath;
        public String unzipDir;
        public Throwable error;

    }


}
