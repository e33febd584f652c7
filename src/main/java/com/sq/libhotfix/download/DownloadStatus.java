/*
 * Download states. Each int code matches its declaration order, from NONE 0 to FINISH 6.
 */
package com.sq.libhotfix.download;

public enum DownloadStatus {
    NONE(0),
    START(1),
    CANCEL(2),
    DOWNLOADING(3),
    PAUSE(4),
    ERROR(5),
    FINISH(6);

    public int value;

    private DownloadStatus(int value) {
        this.value = value;
    }
}
