package com.sq.libhotfix.download.exception;

/**
 * 下载文件的 MD5 与期望值不一致
 */
public class Md5NotMatchException extends DownloadException {
    public Md5NotMatchException(String path, String actual, String expected) {
        super(1005, "md5 not match: " + path + " actual=" + actual + " expected=" + expected);
    }
}
