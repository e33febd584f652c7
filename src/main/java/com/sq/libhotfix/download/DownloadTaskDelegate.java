package com.sq.libhotfix.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sq.libhotfix.download.exception.DownloadException;
import com.sq.libhotfix.download.exception.FileCantNotWriteException;
import com.sq.libhotfix.download.exception.HttpDownloadException;
import com.sq.libhotfix.download.exception.Md5NotMatchException;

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

public class DownloadTaskDelegate implements Runnable {

	public SUnionSdkTT task;

	public DownloadTaskDelegate(SUnionSdkTT task) {
		this.task = task;
	}

	/**
	 * run the DownloadTask
	 */
	@Override
	public void run() {
		try {
			SUnionSdkRR record = SUnionSdkQQ.SUnionSdkWW(task.SUnionSdkRR);
			if (record != null
                    && !TextUtils.isEmpty(task.SUnionSdkUU)) {
				String targetFilePath = record.SUnionSdkWW;
				if (!TextUtils.isEmpty(targetFilePath)) {
					File targetFile = new File(targetFilePath);
					boolean fileExists = targetFile.exists();
					String recordMd5 = record.SUnionSdkUU;
					if (fileExists
                            && !TextUtils.isEmpty(recordMd5)
                            && recordMd5.equalsIgnoreCase(SUnionSdkQQ
									.SUnionSdkWW(targetFile))) {
						task.SUnionSdkCC = true;
						SUnionSdkQQ.SUnionSdkQQ(TAG,
								"downloadRecord exist and md5 match, post record to fastDownload=true");
						onLocalSuccess(record);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.SUnionSdkCC = false;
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
    public void onLocalSuccess(final SUnionSdkRR record) {
		SUnionSdkQQ
				.SUnionSdkQQ(
						TAG,
						"postFromLocalOnSuccessFinish source data:",
						SUnionSdkRR.SUnionSdkQQ(task)
								.toString());
		if (record.SUnionSdkTT <= 0) {
			record.SUnionSdkTT = new File(record.SUnionSdkWW)
					.length();
			com.sq.libhotfix.download.SUnionSdkYY = com.sq.libhotfix.download.SUnionSdkYY ;
			SUnionSdkQQ.SUnionSdkQQ(record);
		}
		task.SUnionSdkII = record.SUnionSdkII;
        task.SUnionSdkEE = DownloadStatus.FINISH;
        com.sq.libhotfix.download.SUnionSdkYY = com.sq.libhotfix.download.SUnionSdkYY;
        task.SUnionSdkUU = record.SUnionSdkUU;
        task.SUnionSdkWW = record.SUnionSdkWW;
        task.SUnionSdkTT = record.SUnionSdkTT;
        task.SUnionSdkOO = record.SUnionSdkOO;
        task.SUnionSdkSS = null;

		SUnionSdkQQ
				.SUnionSdkQQ(TAG, "postFromLocalOnSuccessFinish source to record:",
						SUnionSdkRR.SUnionSdkQQ(task).toString());
        SUnionSdkWW.SUnionSdkQQ(() -> finishTask());
    }

    private void finishTask() {
        SUnionSdkWW downloadManager = SUnionSdkUU
                .SUnionSdkQQ().SUnionSdkWW;
        downloadManager.SUnionSdkEE(task);
        downloadManager.SUnionSdkWW(task);
        task.SUnionSdkKK = true;
        downloadManager.SUnionSdkRR(task);
        downloadManager.SUnionSdkQQ(task);
    }

	public final void executeWithRetry() {
		final int retryCount = task.SUnionSdkZZ;
		final long retryTimeDuration = task.SUnionSdkLL;
		try {
			executeTask0(task);
			connect(task.SUnionSdkQQ, 0);
		} catch (Exception e) {
			SUnionSdkQQ.SUnionSdkRR(TAG,
					"executeDownloadTaskWithRetry error ", e);
			onError(task, e);
		}
		if (retryCount <= 0) {
			onFinish(task);
            return;
		}
		if (retryTimeDuration <= 0) {
			for (int i = 0; i < retryCount; i++) {
				try {
					if (!task.SUnionSdkKK) {
						try {
							connect((task.SUnionSdkQQ), 0);
						} catch (Exception e) {
							SUnionSdkQQ.SUnionSdkRR(TAG,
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
			if (task.SUnionSdkZZ <= 0) {
				SUnionSdkQQ.SUnionSdkQQ(TAG, "retry finish. retryCount <= 0");
                onFinish(task);
                return;
			} else {
				final Runnable retryRunnable = () -> executeTask();
				SUnionSdkUU downloadCenter = SUnionSdkUU.SUnionSdkQQ();
				if (downloadCenter.SUnionSdkRR == null) {
					downloadCenter.SUnionSdkRR = new Handler(Looper.getMainLooper());
				}
				downloadCenter.SUnionSdkRR.postDelayed(
                        retryRunnable, retryTimeDuration);
				task.SUnionSdkZZ = retryCount - 1;
			}
		}
	}

    private void executeTask() {
        try {
            SUnionSdkUU.SUnionSdkQQ().SUnionSdkEE
                    .SUnionSdkQQ(DownloadTaskDelegate.this);
        } catch (Exception e) {
        	e.printStackTrace();
            task.SUnionSdkSS = e;
            onError(task, e);
            onFinish(task);
        }
    }

	public final void connect(String downloadUrlTemp, int redirectTimes)
			throws Exception {

		if (redirectTimes > 5) {
			throw new HttpDownloadException(
					301,
					"redirect count is too much, max then 5");
		}

		// 1.prepare target file
		File targetFile = null;
		RandomAccessFile targetSystemFile = null;

		if (!TextUtils.isEmpty(task.SUnionSdkWW)) {
			targetFile = new File(task.SUnionSdkWW);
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
        Proxy proxy = task.SUnionSdkDD;
        HttpURLConnection connection;

        if (proxy != null) {
        	connection = (HttpURLConnection) downloadUrl.openConnection(proxy);
        } else {
        	connection = (HttpURLConnection) downloadUrl.openConnection();
        }

		// 2.2.if https and verification is off, ignore cert
		if (connection instanceof HttpsURLConnection
				&& !task.SUnionSdkPP) {
			com.sq.libhotfix.download.util.SUnionSdkTT sslConfig =
					com.sq.libhotfix.download.util.SUnionSdkTT.SUnionSdkQQ.SUnionSdkQQ;
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(sslConfig.SUnionSdkQQ);
			((HttpsURLConnection) connection)
					.setHostnameVerifier(sslConfig.SUnionSdkWW);
			SUnionSdkQQ.SUnionSdkQQ(TAG, "ignoreVerify ssl");
		}

        // 2.3.set request method
        connection.setRequestMethod("GET");

		// 2.4 add request header
		Map<String, String> headers = task.SUnionSdkJJ;
		if (headers != null) {
			Set<Map.Entry<String, String>> entrys = headers.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					connection.addRequestProperty(key, value);
				}
			}
		}

		int readTimeout = task.SUnionSdkHH;
		if (readTimeout <= 0) {
			readTimeout = 30 * 1000;
		}
		int connectTimeout = task.SUnionSdkGG;
		if (connectTimeout <= 0) {
			connectTimeout = 30 * 1000;
		}

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
		try {
			int responseCode = connection.getResponseCode();
			task.SUnionSdkTT = connection.getContentLength();
			// 200:ok
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				targetSystemFile = new RandomAccessFile(targetFile, "rw");
				writeStream(is, targetSystemFile);
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || 307 == responseCode || 308 == responseCode) {
				// redirect
				String location = connection.getHeaderField("Location");
				// location may be empty ,need check
				if (TextUtils.isEmpty(location)) {
					SUnionSdkQQ.SUnionSdkRR(TAG,
							"redirect to " + location,
							", but Location is empty!!!");
					throw new HttpDownloadException(responseCode,
							"redirect to " + location + ", but Location is empty");
				}
				closeConnection(connection);
				SUnionSdkQQ.SUnionSdkQQ(TAG,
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

        task.SUnionSdkEE = DownloadStatus.DOWNLOADING;
		BufferedInputStream bis = null;
		try {
			byte[] bytes = new byte[8 * 1024];
			int len = 0;
			int downloadedSize = 0;

			int progress = (int) task.SUnionSdkQQ();
			bis = new BufferedInputStream(is, bytes.length);
			while (true) {
				len = bis.read(bytes, 0, bytes.length);
				if (len == -1 || DownloadStatus.DOWNLOADING != task.SUnionSdkEE) {
                    break;
                }
				targetSystemFile.write(bytes, 0, len);
				downloadedSize += len;
				com.sq.libhotfix.download.SUnionSdkYY = downloadedSize;
				int currentProgress = (int) (task.SUnionSdkQQ() * 100);
				if (currentProgress != progress) {
					onDownloading(task);
					progress = currentProgress;
				}
			}
			com.sq.libhotfix.download.util.SUnionSdkRR.SUnionSdkQQ(bis, is);

			// check finish
	        task.SUnionSdkEE = DownloadStatus.FINISH;
			if (task.SUnionSdkTT <= 0) {
				task.SUnionSdkTT = com.sq.libhotfix.download.SUnionSdkYY;
			}
			verifyDownloadedFile();
		} finally {
			com.sq.libhotfix.download.util.SUnionSdkRR.SUnionSdkQQ(targetSystemFile, bis, is);
		}
	}

	public final void verifyDownloadedFile() throws Exception {
		String targetFilePath = task.SUnionSdkWW;

		if (TextUtils.isEmpty(targetFilePath)) {
			throw new DownloadException(100,
					"targetFilePath is null or empty.");
		}
		File targetFile = new File(targetFilePath);
		if (!targetFile.exists()) {
			throw new DownloadException(1001,
					"targetFile is not exists.");
		}
		String targetFileMd5 = task.SUnionSdkUU;
		long currentSize = com.sq.libhotfix.download.SUnionSdkYY;
		long totalSize = task.SUnionSdkTT;

		if (task.SUnionSdkFF) {
			if (TextUtils.isEmpty(targetFileMd5)) {
				throw new DownloadException(
						1002,
						"checkSumFile is true, but targetFileMd5 is null or empty.");
			}
			String target = SUnionSdkQQ.SUnionSdkWW(targetFile);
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
			if (task.SUnionSdkSS == null) {
                onFinishWithoutCheck(task);
			}
		}
	}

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
			com.sq.libhotfix.download.util.SUnionSdkRR.SUnionSdkQQ(is, os, es);
		} catch (Exception e) {
			// ignore
		}
	}

	public final void executeTask0(final SUnionSdkTT task) {
		// update task status: start
		this.task.SUnionSdkKK = false; // task 执行中
		task.SUnionSdkEE = DownloadStatus.START;
		task.SUnionSdkSS = null;
		if (this.task.SUnionSdkXX) {
			SUnionSdkQQ.SUnionSdkQQ(this.task);
		}
		SUnionSdkWW.SUnionSdkQQ(
				// Main thread do
				() -> SUnionSdkUU
						.SUnionSdkQQ().SUnionSdkWW.SUnionSdkEE(task));
	}

	public final void onFinishWithoutCheck(final SUnionSdkTT task) {
		this.task.SUnionSdkKK = true; // task 执行完成

		this.task.SUnionSdkEE = DownloadStatus.FINISH;
		if (this.task.SUnionSdkXX) {
			SUnionSdkQQ.SUnionSdkQQ(this.task);
		}
		SUnionSdkWW.SUnionSdkQQ(
				// Main thread do
				() -> SUnionSdkUU
						.SUnionSdkQQ().SUnionSdkWW.SUnionSdkRR(task));
	}

	public final void onFinish(final SUnionSdkTT task) {
		task.SUnionSdkEE = DownloadStatus.FINISH;
		SUnionSdkWW.SUnionSdkQQ(
				// Main thread do
				() -> {
					SUnionSdkUU.SUnionSdkQQ().SUnionSdkWW.SUnionSdkWW(task);
					SUnionSdkUU.SUnionSdkQQ().SUnionSdkWW.SUnionSdkQQ(task);
				});
	}

	public final void onError(final SUnionSdkTT task, final Throwable t) {
		task.SUnionSdkSS = t;
		task.SUnionSdkEE = DownloadStatus.ERROR;
		SUnionSdkWW.SUnionSdkQQ(
				// Main thread do
				() -> dispatchError(task, t));
	}

	// notifies the registered listeners and the task's own listener of the error
	public static void dispatchError(SUnionSdkTT task, Throwable error) {
		SUnionSdkUU.SUnionSdkQQ().SUnionSdkWW.SUnionSdkWW(task);
		SUnionSdkWW downloadManager = SUnionSdkUU.SUnionSdkQQ().SUnionSdkWW;
		if (task != null) {
			task.SUnionSdkEE = DownloadStatus.ERROR;
			Iterator<SUnionSdkEE> iterator = downloadManager.SUnionSdkQQ.iterator();
			while (iterator.hasNext()) {
				SUnionSdkEE listener = iterator.next();
				if (listener == null) {
					iterator.remove();
					continue;
				}
				listener.SUnionSdkQQ(task, task.SUnionSdkSS);
			}
			SUnionSdkEE taskListener = task.SUnionSdkAA;
			if (taskListener != null) {
				taskListener.SUnionSdkQQ(task, task.SUnionSdkSS);
			}
		}
	}

	public final void onDownloading(SUnionSdkTT task) {
		task.SUnionSdkEE = DownloadStatus.DOWNLOADING;
		SUnionSdkWW.SUnionSdkQQ(
				// Main thread do
				() -> SUnionSdkUU.SUnionSdkQQ().SUnionSdkWW
						.SUnionSdkWW(task));
	}

	private static final String TAG = "DownloadTaskDelegate";

}
