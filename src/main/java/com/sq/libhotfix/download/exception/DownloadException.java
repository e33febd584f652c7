package com.sq.libhotfix.download.exception;

/**
 * 下载失败，带错误码
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
