package com.sq.libhotfix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.sq.libhotfix.bean.GetPatchParam;
import com.sq.libhotfix.bean.LastFixBean;
import com.sq.libhotfix.download.SUnionSdkQQ;
import com.sq.libhotfix.download.SUnionSdkTT;
import com.sq.libhotfix.download.SUnionSdkUU;
import com.sq.libhotfix.download.SUnionSdkWW;
import com.sq.libhotfix.download.util.SUnionSdkEE;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 热修复管理器
 */
public class HotFixManager {
    public Executor executor = Executors.newCachedThreadPool();
    public static HotFixManager instance;

    public static synchronized HotFixManager getInstance() {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    public static File getPatchDir(Context context) {
        return new File(context.getFilesDir(), "/sdkPatch/");
    }

    public final void startTask(Context context, GetPatchParam param, TaskCallback callback) {
        try {
            SUnionSdkUU.SUnionSdkQQ();
            if (context != null && SUnionSdkQQ.SUnionSdkQQ == null) {
                if (context instanceof Application) {
                    SUnionSdkQQ.SUnionSdkQQ = context;
                } else {
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        SUnionSdkQQ.SUnionSdkQQ = context;
                    } else {
                        SUnionSdkQQ.SUnionSdkQQ = appContext;
                    }
                }
            }
            LastFixBean lastFixBean = param.getLastFixBean();
            if (lastFixBean == null) {
                SUnionSdkQQ.SUnionSdkRR("cp-sqHotfix", "taskBean is null");
                return;
            }
            executor.execute(() -> {
                TaskState taskState = new TaskState();
                Throwable th = null;
                try {
                    taskState.fixBean = lastFixBean;
                    SUnionSdkTT downloadTask = buildDownloadTask(context, param, taskState, callback);
                    if (callback != null) {
                        callback.onTaskStart(taskState);
                    }
                    SUnionSdkUU.SUnionSdkQQ().SUnionSdkQQ(downloadTask);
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

    public final SUnionSdkTT buildDownloadTask(Context context,
                                               GetPatchParam param,
                                               TaskState state,
                                               TaskCallback callback) {
        LastFixBean taskBean = state.fixBean;
        String url = taskBean.getPackageUrl();
        String md5 = taskBean.getPackageMd5();
        String fileName = SUnionSdkEE.SUnionSdkQQ(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = URLUtil.guessFileName(url, "", "");
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = taskBean.getPackageMd5();
        }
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
        if (retryInterval <= 0) {
            retryInterval = 0;
        }
        String md52 = taskBean.getPackageMd5();
        com.sq.libhotfix.download.SUnionSdkEE downloadListener = new com.sq.libhotfix.download.SUnionSdkEE() {

            @Override
            public void SUnionSdkQQ(SUnionSdkTT downloadTask) {
                SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix", "onSuccess: " + downloadTask.SUnionSdkQQ});
            }

            @Override
            public void SUnionSdkQQ(SUnionSdkTT downloadTask, boolean success) {
                if (callback != null) {
                    callback.onDownloadFinish(state, downloadTask, success);
                }
                if (success) {
                    //下载成功后解压
                    startUnzip(state, callback);
                } else {
                    state.error = downloadTask.SUnionSdkSS;
                    notifyTaskEnd(state, callback);
                }
            }

            @Override
            public void SUnionSdkEE(SUnionSdkTT downloadTask) {
                if (callback != null) {
                    callback.onDownloadStart(state, downloadTask);
                }
            }

            @Override
            public void SUnionSdkQQ(SUnionSdkTT downloadTask, Throwable e) {
                if (callback != null) {
                    callback.onDownloadError(state, downloadTask, e);
                }
            }

            @Override
            public void SUnionSdkQQ(SUnionSdkTT downloadTask, int progress) {
                if (callback != null) {
                    callback.onDownloadProgress(state, downloadTask, progress);
                }
            }

            @Override
            public void SUnionSdkWW(SUnionSdkTT downloadTask) {
                SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix", "onCancel: " + downloadTask.SUnionSdkQQ});
            }
        };
        if (TextUtils.isEmpty(localPath)) {
            String fileName3 = URLUtil.guessFileName(url, "", "");
            File cacheDir = SUnionSdkQQ.SUnionSdkQQ.getExternalCacheDir();
            if (!cacheDir.exists()) {
                try {
                    cacheDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!cacheDir.exists()) {
                    cacheDir = SUnionSdkQQ.SUnionSdkQQ.getCacheDir();
                }
            }
            String localFolder = cacheDir.getAbsoluteFile() + "/download";
            localPath = new File(localFolder, fileName3).getAbsolutePath();
        }
        SUnionSdkTT task = new SUnionSdkTT(md5,
                url, localPath, downloadListener);
        task.SUnionSdkZZ = retryCount;
        task.SUnionSdkPP = false;
        task.SUnionSdkDD = null;
        task.SUnionSdkGG = 30000;
        task.SUnionSdkHH = 30000;
        task.SUnionSdkJJ = null;
        task.SUnionSdkXX = true;
        com.sq.libhotfix.download.SUnionSdkUU = md52;
        SUnionSdkTT.SUnionSdkQQ(task, true);
        task.SUnionSdkLL = retryInterval;
        state.downloadTask = task;
        return task;
    }

    public final File getPatchTmpDir() {
        return new File(getPatchDir(SUnionSdkQQ.SUnionSdkQQ).getAbsolutePath() + "_tmp");
    }

    public final void startUnzip(TaskState state,
                                 TaskCallback callback) {
        LastFixBean lastFixBean = state.fixBean;
        String zipPath = com.sq.libhotfix.SUnionSdkWW;
        String unzipDir = getPatchDir(SUnionSdkQQ.SUnionSdkQQ).getAbsolutePath();
        state.zipPath = zipPath;
        state.unzipDir = unzipDir;
        executor.execute(() -> unzipPatch(callback, state, zipPath, unzipDir));
    }

    private void unzipPatch(TaskCallback callback,
                            TaskState state,
                            String zipPath,
                            String unzipDir) {
        Throwable error = null;
        try {
            if (callback != null) {
                callback.onUnZipStart(state, zipPath, unzipDir);
            }
            try {
                //解压之前保存一份原来的版本
                File tmpPatchDir = getPatchTmpDir();
                //如果之前的补丁目录存在先删除
                SUnionSdkEE.SUnionSdkRR(tmpPatchDir);
                SUnionSdkEE.SUnionSdkQQ(getPatchDir(SUnionSdkQQ.SUnionSdkQQ), tmpPatchDir, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HotFixApi.clearUpdate();
            SUnionSdkQQ.SUnionSdkQQ(zipPath, unzipDir);
        } catch (Exception zipError) {
            error = zipError;
            SUnionSdkQQ.SUnionSdkRR(
                    "cp-sqHotfix", "executeUnZipPatchPkgTask: ", zipError);
        }
        //如果解压失败，恢复原来的版本
        if (error != null) {
            restorePatchDir();
        } else {
            try {
                //解压成功后删除之前保存的版本的临时目录
                File tmpPatchDir = getPatchTmpDir();
                SUnionSdkEE.SUnionSdkEE(tmpPatchDir);
                SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix",
                        "cleanBackupPatchDir success: " + tmpPatchDir.getAbsolutePath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (error != null) {
            state.error = error;
        }
        notifyUnzipFinish(state, callback);
    }

    public final void restorePatchDir() {
        try {
            //把解压前的版本复制回补丁目录
            SUnionSdkEE.SUnionSdkQQ(getPatchTmpDir(), getPatchDir(SUnionSdkQQ.SUnionSdkQQ), (fromFile, toFile) -> {
                SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix",
                        "restorePatchDir onReplace: " + fromFile.getAbsolutePath() + " -> " + toFile.getAbsolutePath()});
                return true;
            });
            SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix", "restorePatchDir success"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyUnzipFinish(TaskState state,
                                        TaskCallback callback) {
        SUnionSdkWW.SUnionSdkQQ(() -> {
            if (callback != null) {
                callback.onUnzipFinish(state, state.zipPath, state.unzipDir, state.error);
                callback.onTaskEnd(state);
            }
        });
    }

    public final void notifyTaskEnd(TaskState state,
                                    TaskCallback callback) {
        SUnionSdkWW.SUnionSdkQQ(() -> {
            if (callback != null) {
                callback.onTaskEnd(state);
            }
        });
    }

    public static class LoggingTaskCallback implements TaskCallback {

        public TaskCallback callback;

        public LoggingTaskCallback(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskStart(TaskState state) {
            Log.d("cp-sqHotfix", "onTaskStart");
            if (callback != null) {
                callback.onTaskStart(state);
            }
        }

        @Override
        public void onDownloadStart(TaskState state, SUnionSdkTT downloadTask) {
            SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onDownloadStart", downloadTask.SUnionSdkQQ);
            if (callback != null) {
                callback.onDownloadStart(state, downloadTask);
            }
        }

        @Override
        public void onDownloadProgress(TaskState state, SUnionSdkTT downloadTask, int progress) {
            if (callback != null) {
                callback.onDownloadProgress(state, downloadTask, progress);
            }
        }

        @Override
        public void onDownloadError(TaskState state, SUnionSdkTT downloadTask, Throwable e) {
            SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onDownloadError", downloadTask.SUnionSdkQQ, e.getMessage(), "isFastDownload:",
                    downloadTask.SUnionSdkCC);
            if (callback != null) {
                callback.onDownloadError(state, downloadTask, e);
            }
        }

        @Override
        public void onDownloadFinish(TaskState state, SUnionSdkTT downloadTask, boolean success) {
            SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onDownloadFinish", downloadTask.SUnionSdkQQ, success, "isFastDownload:",
                    downloadTask.SUnionSdkCC);
            if (callback != null) {
                callback.onDownloadFinish(state, downloadTask, success);
            }
        }

        @Override
        public void onUnZipStart(TaskState state, String zipPath, String unzipDir) {
            SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onUnZipStart", zipPath, unzipDir);
            if (callback != null) {
                callback.onUnZipStart(state, zipPath, unzipDir);
            }
        }

        @Override
        public void onUnzipFinish(TaskState state, String zipPath, String unzipDir, Throwable error) {
            if (error == null) {
                SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onUnzipFinish, sdk patch pkg unzip files：", !TextUtils.isEmpty(unzipDir) ? new File(unzipDir).list() : null);
            } else {
                SUnionSdkQQ.SUnionSdkQQ("cp-sqHotfix", "onUnzipFinish", zipPath, unzipDir, error);
            }
            if (callback != null) {
                callback.onUnzipFinish(state, zipPath, unzipDir, error);
            }
        }

        @Override
        public void onTaskEnd(TaskState state) {
            SUnionSdkQQ.SUnionSdkQQ(new Object[]{"cp-sqHotfix", "onTaskEnd end"});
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
        void onTaskStart(TaskState state);

        /**
         * 开始下载
         */
        void onDownloadStart(TaskState state, SUnionSdkTT downloadTask);

        /**
         * 下载进度
         */
        void onDownloadProgress(TaskState state, SUnionSdkTT downloadTask, int progress);

        /**
         * 下载错误
         */
        void onDownloadError(TaskState state, SUnionSdkTT downloadTask, Throwable e);

        /**
         * 下载结束
         */
        void onDownloadFinish(TaskState state, SUnionSdkTT downloadTask, boolean success);

        /**
         * 解压开始
         */
        void onUnZipStart(TaskState state, String zipPath, String unzipDir);

        /**
         * 解压结束
         */
        void onUnzipFinish(TaskState state, String zipPath, String unzipDir, Throwable error);

        /**
         * 结束
         */
        void onTaskEnd(TaskState state);
    }

    public static class TaskState {

        public LastFixBean fixBean;
        public SUnionSdkTT downloadTask;
        public String zipPath;
        public String unzipDir;
        public Throwable error;

    }


}
