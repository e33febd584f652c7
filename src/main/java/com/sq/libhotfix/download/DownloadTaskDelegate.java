/*
 * Downloads one DownloadTask's file on a worker thread and reports each stage through the
 * DownloadManager notifier on the main thread. run first tries to reuse a saved DownloadInfo
 * record whose file and MD5 still match; otherwise executeWithRetry marks the task started, then
 * connect opens the HTTP request, follows redirects and hands a 200 body to writeStream, which
 * writes the file and calls verifyDownloadedFile. The task object is the shared state: status,
 * success, error, sizes and retryCount are written here and read by the notifier and listeners.
 * Retries either loop in place or repost this delegate to the task runner after retryInterval.
 */
package com.sq.libhotfix.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sq.api.core.ssl.SslHelper;
import com.sq.libhotfix.download.exception.DownloadException;
import com.sq.libhotfix.download.exception.FileCantNotWriteException;
import com.sq.libhotfix.download.exception.HttpDownloadException;
import com.sq.libhotfix.download.exception.Md5NotMatchException;
import com.sq.libhotfix.download.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runnable handed to DownloadManager's taskRunner; a delayed retry resubmits this same instance,
 * so all attempts mutate one task.
 */
public class DownloadTaskDelegate implements Runnable {

	public DownloadTask task;

	public DownloadTaskDelegate(DownloadTask task) {
		this.task = task;
	}

	/**
	 * run the DownloadTask
	 */
	@Override
	public void run() {
		try {
			// Fast path: needs both a stored record and an expected MD5 on the task; any exception
			// here falls through to a normal download.
			DownloadInfo record = HotFixUtil.getRecord(task.downloadTag);
			if (record != null
                    && !TextUtils.isEmpty(task.targetFileMd5)) {
				String targetFilePath = record.targetFilePath;
				if (!TextUtils.isEmpty(targetFilePath)) {
					File targetFile = new File(targetFilePath);
					boolean fileExists = targetFile.exists();
					String recordMd5 = record.targetFileMd5;
					// Reuse needs all three to agree, case-insensitively: the record's MD5, the
					// task's expected MD5, and the MD5 recomputed from the file on disk.
					if (fileExists
                            && !TextUtils.isEmpty(recordMd5)
                            && recordMd5.equalsIgnoreCase(task.targetFileMd5)
                            && recordMd5.equalsIgnoreCase(HotFixUtil
									.md5(targetFile))) {
						task.fastDownload = true;
						HotFixUtil.logDebug(TAG,
								"downloadRecord exist and md5 match, post record to fastDownload=true");
						onLocalSuccess(record);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset because a previous run of this task may have left fastDownload set.
		task.fastDownload = false;
		try {
			executeWithRetry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * onLocalSuccess
     * 只在本地下载成功后回调该方法
     */
    public void onLocalSuccess(final DownloadInfo record) {
		HotFixUtil
				.logDebug(
						TAG,
						"postFromLocalOnSuccessFinish source data:",
						DownloadInfo.toJson(task)
								.toString());
		// Records saved without a size get the on-disk length as both total and current size, and
		// are re-saved so later fast paths read real sizes.
		if (record.totalSize <= 0) {
			record.totalSize = new File(record.targetFilePath)
					.length();
			record.currentSize = record.totalSize;
			HotFixUtil.saveRecord(record);
		}
		// Copies the record onto the task so listeners see the stored file's state rather than the
		// values the task was created with.
		task.createTime = record.createTime;
        task.status = DownloadStatus.FINISH;
        task.currentSize = record.currentSize;
        task.targetFileMd5 = record.targetFileMd5;
        task.targetFilePath = record.targetFilePath;
        task.totalSize = record.totalSize;
        task.updateTime = record.updateTime;
        task.error = null;

		HotFixUtil
				.logDebug(TAG, "postFromLocalOnSuccessFinish source to record:",
						DownloadInfo.toJson(task).toString());
        // finishTask touches the notifier and listeners, so it runs on the main thread.
        DownloadNotifier.runOnMainThread(() -> finishTask());
    }

    /**
     * Replays start, progress, complete and finish in that order, so a listener sees the same
     * sequence as for a network download.
     */
    private void finishTask() {
        DownloadNotifier downloadManager = DownloadManager
                .getInstance().notifier;
        downloadManager.notifyStart(task);
        downloadManager.notifyProgress(task);
        task.success = true;
        downloadManager.notifyDownloadComplete(task);
        downloadManager.notifyFinish(task);
    }

	/**
	 * Values are read once before the first attempt; the delayed branch later lowers
	 * task.retryCount, which is what ends rescheduling.
	 */
	public final void executeWithRetry() {
		final int retryCount = task.retryCount;
		final long retryTimeDuration = task.retryInterval;
		try {
			// executeTask0 resets success, status and error before each attempt that passes
			// through here, including rescheduled ones.
			executeTask0(task);
			connect(task.url, 0);
		} catch (Exception e) {
			HotFixUtil.logError(TAG,
					"executeDownloadTaskWithRetry error ", e);
			onError(task, e);
		}
		if (retryCount <= 0) {
			onFinish(task);
            return;
		}
		// With no interval, retries happen inline. For example retryCount = 2 and a failing first
		// attempt gives up to two more connect calls, stopping early once task.success is true,
		// then one onFinish.
		if (retryTimeDuration <= 0) {
			for (int i = 0; i < retryCount; i++) {
				try {
					if (!task.success) {
						try {
							// Cleared so an error from the previous attempt does not block
							// onFinishWithoutCheck inside verifyDownloadedFile.
							task.error = null;
							connect((task.url), 0);
						} catch (Exception e) {
							HotFixUtil.logError(TAG,
									"executeDownloadTaskWithRetry error ", i, e);
							onError(task, e);
						}
					} else {
						break;
					}
				} catch (Exception e) {
					onError(task, e);
					break;
				}
			}
			onFinish(task);
			return;
		} else {
			if (task.retryCount <= 0 || task.success) {
				HotFixUtil.logDebug(TAG, "retry finish. retryCount <= 0");
                onFinish(task);
                return;
			} else {
				// With an interval, each failure reposts the whole run through executeTask. With
				// retryCount = 2 and retryInterval = 3000, a failure schedules a new run 3000 ms
				// later and stores 1; the next failure schedules again and stores 0; the failure
				// after that reaches onFinish.
				final Runnable retryRunnable = () -> executeTask();
				DownloadManager downloadCenter = DownloadManager.getInstance();
				// The main handler is created lazily; it is only a timer here, and the posted
				// runnable moves the work back onto taskRunner.
				if (downloadCenter.mainHandler == null) {
					downloadCenter.mainHandler = new Handler(Looper.getMainLooper());
				}
				downloadCenter.mainHandler.postDelayed(
                        retryRunnable, retryTimeDuration);
				task.retryCount = retryCount - 1;
			}
		}
	}

    /**
     * If the runner refuses the work, the task is reported as failed and finished, so listeners
     * still get a terminal callback.
     */
    private void executeTask() {
        try {
            DownloadManager.getInstance().taskRunner
                    .execute(DownloadTaskDelegate.this);
        } catch (Exception e) {
        	e.printStackTrace();
            task.error = e;
            onError(task, e);
            onFinish(task);
        }
    }

	public final void connect(String downloadUrlTemp, int redirectTimes)
			throws Exception {

		// redirectTimes starts at 0 and grows by one per hop, so the first request plus five
		// redirects are allowed; a sixth redirect throws.
		if (redirectTimes > 5) {
			throw new HttpDownloadException(
					301,
					"redirect count is too much, max then 5");
		}

		// 1.prepare target file
		File targetFile = null;
		RandomAccessFile targetSystemFile = null;

		if (!TextUtils.isEmpty(task.targetFilePath)) {
			targetFile = new File(task.targetFilePath);
		}

		// 1.1 make parent dir
		File parentFile = targetFile.getParentFile();
		if (parentFile != null) {
			parentFile.mkdirs();
		}

		// 1.2 if targetFile not exists, create it. otherwise check can write or
		// not
		if (!targetFile.exists()) {
			targetFile.createNewFile();
		} else {
			if (targetFile.isDirectory()) {
				throw new FileCantNotWriteException(
						"targetFile is exists and it is a folder.");
			}
			if (!targetFile.canWrite()) {
				throw new FileCantNotWriteException(
                        targetFile.getAbsolutePath() + " can't not write!");
			}
		}

		// 2.connect network
		URL downloadUrl = new URL(downloadUrlTemp);

		// 2.1 HttpURLConnection or HttpsURLConnection ?
        Proxy proxy = task.proxy;
        HttpURLConnection connection;

        if (proxy != null) {
        	connection = (HttpURLConnection) downloadUrl.openConnection(proxy);
        } else {
        	connection = (HttpURLConnection) downloadUrl.openConnection();
        }

		// 2.2.if https and verification is off, ignore cert
		if (connection instanceof HttpsURLConnection
				&& !task.verifySsl) {
			SslHelper sslConfig =
					SslHelper.Holder.INSTANCE;
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(sslConfig.sslSocketFactory);
			((HttpsURLConnection) connection)
					.setHostnameVerifier(sslConfig.hostnameVerifier);
			HotFixUtil.logDebug(TAG, "ignoreVerify ssl");
		}

        // 2.3.set request method
        connection.setRequestMethod("GET");

		// 2.4 add request header
		Map<String, String> headers = task.headers;
		if (headers != null) {
			Set<Map.Entry<String, String>> entrys = headers.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Headers with an empty key or value are dropped rather than sent.
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					connection.addRequestProperty(key, value);
				}
			}
		}

		// Zero or negative timeouts fall back to 30 000 ms for reading and for connecting.
		int readTimeout = task.readTimeout;
		if (readTimeout <= 0) {
			readTimeout = 30 * 1000;
		}
		int connectTimeout = task.connectTimeout;
		if (connectTimeout <= 0) {
			connectTimeout = 30 * 1000;
		}

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
		try {
			int responseCode = connection.getResponseCode();
			// getContentLength returns -1 when the server sends no length; writeStream later
			// replaces a non-positive total with the bytes actually read.
			task.totalSize = connection.getContentLength();
			// 200:ok
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				targetSystemFile = new RandomAccessFile(targetFile, "rw");
				// Truncates before writing, so leftover bytes from an earlier, longer file cannot
				// trail the new body.
				targetSystemFile.setLength(0);
				writeStream(is, targetSystemFile);
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || 307 == responseCode || 308 == responseCode) {
				// redirect
				String location = connection.getHeaderField("Location");
				// location may be empty ,need check
				if (TextUtils.isEmpty(location)) {
					HotFixUtil.logError(TAG,
							"redirect to " + location,
							", but Location is empty!!!");
					throw new HttpDownloadException(responseCode,
							"redirect to " + location + ", but Location is empty");
				}
				// Released before recursing so a redirect chain does not hold open connections
				// while the next one is made.
				closeConnection(connection);
				HotFixUtil.logDebug(TAG,
						"download url redirect to\uff1a" + location);
				connect(location, redirectTimes + 1);
			} else {
				throw new HttpDownloadException(responseCode,
                        connection.getResponseMessage());
			}
		} finally {
			closeConnection(connection);
		}
	}

	public final void writeStream(InputStream is, RandomAccessFile targetSystemFile)
			throws Exception {

        // The loop below stops as soon as status is no longer DOWNLOADING, so setting another
        // status elsewhere ends the copy early.
        task.status = DownloadStatus.DOWNLOADING;
		BufferedInputStream bis = null;
		try {
			byte[] bytes = new byte[8 * 1024];
			int len = 0;
			// Counts bytes from this attempt only, because the file was truncated and each attempt
			// starts at zero.
			int downloadedSize = 0;

			int progress = (int) task.getProgress();
			bis = new BufferedInputStream(is, bytes.length);
			while (true) {
				len = bis.read(bytes, 0, bytes.length);
				if (len == -1 || DownloadStatus.DOWNLOADING != task.status) {
                    break;
                }
				targetSystemFile.write(bytes, 0, len);
				downloadedSize += len;
				task.currentSize = downloadedSize;
				// Progress is posted only when the integer value of getProgress() times 100
				// changes, which limits how many callbacks reach the main thread per chunk.
				int currentProgress = (int) (task.getProgress() * 100);
				if (currentProgress != progress) {
					onDownloading(task);
					progress = currentProgress;
				}
			}
			FileUtil.closeQuietly(bis, is);

			// check finish
	        task.status = DownloadStatus.FINISH;
			// Unknown lengths are replaced with the bytes read, so the size check in
			// verifyDownloadedFile passes for responses without a length.
			if (task.totalSize <= 0) {
				task.totalSize = task.currentSize;
			}
			verifyDownloadedFile();
		} finally {
			FileUtil.closeQuietly(targetSystemFile, bis, is);
		}
	}

	public final void verifyDownloadedFile() throws Exception {
		String targetFilePath = task.targetFilePath;

		if (TextUtils.isEmpty(targetFilePath)) {
			throw new DownloadException(100,
					"targetFilePath is null or empty.");
		}
		File targetFile = new File(targetFilePath);
		if (!targetFile.exists()) {
			throw new DownloadException(1001,
					"targetFile is not exists.");
		}
		String targetFileMd5 = task.targetFileMd5;
		long currentSize = task.currentSize;
		long totalSize = task.totalSize;

		// With checkFileMd5, the MD5 alone decides success and the size is not compared; without
		// it, only a known total size is compared to the bytes received.
		if (task.checkFileMd5) {
			if (TextUtils.isEmpty(targetFileMd5)) {
				throw new DownloadException(
						1002,
						"checkSumFile is true, but targetFileMd5 is null or empty.");
			}
			String target = HotFixUtil.md5(targetFile);
			if (targetFileMd5.equalsIgnoreCase(target)) {
				// download success
                onFinishWithoutCheck(task);
			} else {
				throw new Md5NotMatchException(targetFilePath, target,
						targetFileMd5);
			}
		} else {
			if (totalSize > 0 && currentSize != totalSize) {
				throw new DownloadException(
						1004,
						"file size not match, currentSize = " + currentSize
								+ ", totalSize = " + totalSize);
			}
			// Success is reported only if no error was recorded on the task; otherwise the method
			// returns without any callback.
			if (task.error == null) {
                onFinishWithoutCheck(task);
			}
		}
	}

	/**
	 * Disconnects first, then gathers the input, output and error streams, skipping output for
	 * GET, and closes them quietly. Every failure is swallowed, so calling it again on the same
	 * connection does not throw.
	 */
	public final void closeConnection(HttpURLConnection conn) {
		try {
			conn.disconnect();
		} catch (Exception e) {
			// ignore
		}

		InputStream is = null;
		if (conn.getDoInput()) {
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				// ignore
			}
		}
		OutputStream os = null;
		try {
			if (!"GET".equalsIgnoreCase(conn.getRequestMethod())) {
				os = conn.getOutputStream();
			}
		} catch (Exception e) {
			// ignore
		}
		InputStream es = null;
		try {
			es = conn.getErrorStream();
		} catch (Exception e) {
			// ignore
		}
		try {
			FileUtil.closeQuietly(is, os, es);
		} catch (Exception e) {
			// ignore
		}
	}

	public final void executeTask0(final DownloadTask task) {
		// update task status: start
		this.task.success = false; // task 执行中
		task.status = DownloadStatus.START;
		task.error = null;
		// Saving the record at start lets a later run find it, and the fast path in run still
		// checks the file and MD5 itself.
		if (this.task.resumeSupported) {
			HotFixUtil.saveRecord(this.task);
		}
		DownloadNotifier.runOnMainThread(
				// Main thread do
				() -> DownloadManager
						.getInstance().notifier.notifyStart(task));
	}

	/**
	 * Marks success and saves the record for resumable tasks, so a later run can take the fast
	 * path; onFinish still posts the finish callback separately.
	 */
	public final void onFinishWithoutCheck(final DownloadTask task) {
		this.task.success = true; // task 执行完成

		this.task.status = DownloadStatus.FINISH;
		if (this.task.resumeSupported) {
			HotFixUtil.saveRecord(this.task);
		}
		DownloadNotifier.runOnMainThread(
				// Main thread do
				() -> DownloadManager
						.getInstance().notifier.notifyDownloadComplete(task));
	}

	/**
	 * Terminal callback for every route through executeWithRetry, after success or after retries
	 * run out.
	 */
	public final void onFinish(final DownloadTask task) {
		task.status = DownloadStatus.FINISH;
		DownloadNotifier.runOnMainThread(
				// Main thread do
				() -> {
					DownloadManager.getInstance().notifier.notifyProgress(task);
					DownloadManager.getInstance().notifier.notifyFinish(task);
				});
	}

	/**
	 * The error and status are set on the calling thread before the post, so code that checks
	 * task.error right after, such as verifyDownloadedFile, already sees it.
	 */
	public final void onError(final DownloadTask task, final Throwable t) {
		task.error = t;
		task.status = DownloadStatus.ERROR;
		DownloadNotifier.runOnMainThread(
				// Main thread do
				() -> dispatchError(task, t));
	}

	// notifies the registered listeners and the task's own listener of the error
	public static void dispatchError(DownloadTask task, Throwable error) {
		DownloadManager.getInstance().notifier.notifyProgress(task);
		DownloadNotifier downloadManager = DownloadManager.getInstance().notifier;
		if (task != null) {
			task.status = DownloadStatus.ERROR;
			// Null entries are removed from the shared listener list while iterating; every
			// non-null listener gets the error, then the task's own listener.
			Iterator<DownloadListener> iterator = downloadManager.listeners.iterator();
			while (iterator.hasNext()) {
				DownloadListener listener = iterator.next();
				if (listener == null) {
					iterator.remove();
					continue;
				}
				listener.onError(task, task.error);
			}
			DownloadListener taskListener = task.listener;
			if (taskListener != null) {
				taskListener.onError(task, task.error);
			}
		}
	}

	/**
	 * Each call posts one progress notification; writeStream only calls it when the integer
	 * progress changes.
	 */
	public final void onDownloading(DownloadTask task) {
		task.status = DownloadStatus.DOWNLOADING;
		DownloadNotifier.runOnMainThread(
				// Main thread do
				() -> DownloadManager.getInstance().notifier
						.notifyProgress(task));
	}

	private static final String TAG = "DownloadTaskDelegate";

}
