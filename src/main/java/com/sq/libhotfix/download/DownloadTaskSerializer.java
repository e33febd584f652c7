package com.sq.libhotfix.download;

import org.json.JSONObject;

/**
 * 下载任务转 JSON（统计用）
 */
public class DownloadTaskSerializer {
    public static JSONObject toJson(DownloadTask task) {
        return DownloadInfo.toJson(task);
    }
}
