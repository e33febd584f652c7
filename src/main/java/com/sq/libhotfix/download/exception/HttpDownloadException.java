package com.sq.libhotfix.download.exception;

/**
 * 服务器应答非 200，错误码为 HTTP 状态码
 */
public class HttpDownloadException extends DownloadException {
    public HttpDownloadException(int code, String message) {
        super(code, message);
    }
}
