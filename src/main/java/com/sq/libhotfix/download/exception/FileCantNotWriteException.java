package com.sq.libhotfix.download.exception;

/**
 * 目标文件无法写入
 */
public class FileCantNotWriteException extends DownloadException {
    public FileCantNotWriteException(String message) {
        super(1003, message);
    }
}
