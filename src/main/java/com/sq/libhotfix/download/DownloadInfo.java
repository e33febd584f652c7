/*
 * Download state inherited by DownloadTask: source URL, target path and expected MD5, byte
 * counters, status and timestamps, with a JSON export and a progress ratio.
 */
package com.sq.libhotfix.download;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo {
    public long createTime;
    public String downloadTag;
    public long updateTime;
    public String url;
    public long totalSize = 0;
    public long currentSize = 0;
    public DownloadStatus status;

    public String targetFilePath;
    public String targetFileMd5;

    /**
     * putOpt leaves out null values, so a missing url, path, tag or MD5 produces no key rather
     * than a JSON null. The status is written by its enum name.
     */
    public static JSONObject toJson(DownloadInfo downloadInfo) {
        JSONObject obj = new JSONObject();
        try {

            obj.putOpt("url", downloadInfo.url);
            obj.putOpt("targetFilePath", downloadInfo.targetFilePath);
            obj.putOpt("status", downloadInfo.status.name());
            obj.putOpt("downloadTag", downloadInfo.downloadTag);
            obj.putOpt("totalSize", downloadInfo.totalSize);
            obj.putOpt("currentSize", downloadInfo.currentSize);
            obj.putOpt("targetFileMd5", downloadInfo.targetFileMd5);
            obj.putOpt("createTime", downloadInfo.createTime);
            obj.putOpt("updateTime", downloadInfo.updateTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public float getProgress() {
        // Guards the division while the total size is still zero. For example, 512 of 2048 bytes
        // returns 0.25.
        if (totalSize == 0) {
            return 0f;
        }
        return (currentSize * 1.0f) / totalSize;
    }


}
